// Stands in for the app's backend (a replacement under stubs/, not the real service): one mail of the outbox.
package backend;

/** A mail the backend "sent"; code is the 5-digit confirmation code it carries, or null. */
public class Mail {
    public final String to;
    public final String subject;
    public final String text;
    public final String code;

    public Mail(String to, String subject, String text, String code) {
        this.to = to;
        this.subject = subject;
        this.text = text;
        this.code = code;
    }

    @Override
    public String toString() {
        return "MAIL to: " + to + "\nSubject: " + subject + "\n" + text + "\n";
    }
}
