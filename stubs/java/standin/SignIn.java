// Stand-in for the sign-in service (not in this code): stores the session of a phone number in
// Settings, as signing in would.
package standin;

import com.bradator.youlibao.framework.Settings;

public class SignIn {

    public static void signIn(String userPhone) {
        Settings.login(userPhone);
    }
}
