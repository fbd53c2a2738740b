#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts the AARs' classes on the class path, runs Debian's aapt
over the app's res and the AARs' res, and writes the R classes and Robolectric's test_config.properties.

usage: aapt.py <project dir> <target dir>
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
base, target = sys.argv[1], sys.argv[2]
aars = os.path.join(target, "aars")
work = os.path.join(target, "aar-res")
gen = os.path.join(target, "generated-sources", "r")


def unzip_classes(aar, dest):
    """Unzips the AAR's classes.jar and libs/*.jar into dest; returns (package, res dir or None, R.txt text)."""
    name = os.path.basename(aar)[:-4]
    out = os.path.join(work, name)
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with zipfile.ZipFile(z.open(entry)) as jar:
                    for member in jar.namelist():
                        if member.endswith(".class") or not member.endswith("/") and not member.startswith("META-INF"):
                            jar.extract(member, dest)
        manifest = z.read("AndroidManifest.xml").decode()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        rtxt = z.read("R.txt").decode() if "R.txt" in z.namelist() else ""
        res = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
        if not res:
            return package, None, rtxt
        shutil.rmtree(out, ignore_errors=True)
        for entry in res:
            folder = entry.split("/")[1]
            if re.search(r"-v(3[0-9])\b", folder):
                continue
            path = os.path.join(out, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            data = z.read(entry)
            if entry.endswith(".xml"):
                data = rewrite(folder, data.decode()).encode()
            with open(path, "wb") as f:
                f.write(data)
    return package, os.path.join(out, "res"), rtxt


def rewrite(folder, text):
    """Turns what aapt2 accepts and aapt 1 does not into aapt 1's forms."""
    if folder.startswith("values"):
        text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
        text = re.sub(r"<id name=\"([^\"]+)\">\s*</id>", r'<item type="id" name="\1"/>', text)
        text = re.sub(r"<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>",
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r"<attr format=\"[^\"]+\" (name=\"android:)", r"<attr \1", text)
        text = re.sub(r"(<attr name=\"android:[^\"]+\")\s+format=\"[^\"]+\"", r"\1", text)
    else:
        text = text.replace('"@id/', '"@+id/')
    return text


def main():
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    main_aars = sorted(os.listdir(os.path.join(aars, "main")))
    test_only = sorted(set(os.listdir(os.path.join(aars, "test"))) - set(main_aars))
    libs = []
    for name in main_aars:
        libs.append(unzip_classes(os.path.join(aars, "main", name), classes))
    for name in test_only:
        unzip_classes(os.path.join(aars, "test", name), test_classes)

    symbols = os.path.join(target, "r-symbols")
    os.makedirs(symbols, exist_ok=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(base, "src", "main", "res")]
    for _, res, _ in libs:
        if res:
            cmd += ["-S", res]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-J", gen, "--output-text-symbols", symbols, "-F", apk]
    subprocess.run(cmd, check=True)

    # Each library's R holds its own names with the ids aapt gave them.
    ids = {}
    for line in open(os.path.join(symbols, "R.txt"), encoding="utf-8"):
        kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
        ids[(rtype, name)] = (kind, value)
    for package, _, rtxt in libs:
        if not rtxt:
            continue
        types = {}
        for line in rtxt.splitlines():
            kind, rtype, name, _ = line.split(" ", 3)
            if (rtype, name) in ids:
                types.setdefault(rtype, []).append((name,) + ids[(rtype, name)])
        out = os.path.join(gen, *package.split("."))
        os.makedirs(out, exist_ok=True)
        with open(os.path.join(out, "R.java"), "w", encoding="utf-8") as f:
            f.write("package %s;\n\npublic final class R {\n" % package)
            for rtype, fields in sorted(types.items()):
                f.write("  public static final class %s {\n" % rtype)
                for name, kind, value in fields:
                    if kind == "int[]":
                        f.write("    public static final int[] %s = %s;\n" % (name, value))
                    else:
                        f.write("    public static final int %s = %s;\n" % (name, value))
                f.write("  }\n")
            f.write("}\n")

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.abspath(apk))


main()
