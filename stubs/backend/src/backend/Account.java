// Stands in for the app's backend (a replacement under stubs/, not the real service): one registered user.
package backend;

import java.time.LocalDate;

/** A user as Regx stores it. Only test code sets paidFrom/paidUntil; no request does. */
public class Account {
    public int id;
    public String userID;
    public String name;
    public String email;
    public String password;
    public String codeMaref;
    public String imei;
    public String datex;
    public boolean confirmed;
    public String confirmCode;
    /** Issued at each password login; the refresh grant must present it. */
    public String refreshToken;
    /** Paid subscription: days left are counted from today up to paidUntil (null = none). */
    public LocalDate paidFrom;
    public LocalDate paidUntil;

    public int daysLeft() {
        if (paidUntil == null) return 0;
        long d = java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), paidUntil);
        return d > 0 ? (int) d : 0;
    }
}
