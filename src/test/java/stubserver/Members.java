package stubserver;

import java.util.Date;

/**
 * A test's own call into the stub server's store: payments never make a member here, so a test
 * that needs one makes it itself.
 */
public class Members {

    public static void grant(String phone, int days) {
        Store.memberByPhone(phone).expirationTime = new Date(System.currentTimeMillis() + days * 24L * 3600 * 1000);
    }
}
