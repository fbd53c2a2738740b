// Stands in for the app's backend (a replacement under stubs/, not the real service): one access token.
package backend;

/** An issued access token; requests carrying it get 401 once expiresAt (epoch millis) has passed. */
public class Session {
    public String userName;
    public long expiresAt;

    public Session(String userName, long expiresAt) {
        this.userName = userName;
        this.expiresAt = expiresAt;
    }

    public boolean expired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
