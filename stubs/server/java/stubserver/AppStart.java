// The start of the program here: starts the backend stand-in (StubServer) on a loopback port,
// gives the device what a phone has (permissions, an IMEI), launches the app under Robolectric as
// the host (BaseApplication, then the launcher SplashActivity), opens each screen the app starts
// and prints it. On the sign-in screen it types the seed user's phone and password and taps
// "login", as a user would. Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.ui.activity.LoginActivity;
import com.zenvafen.luckygold.ui.activity.MainActivity;
import com.zenvafen.luckygold.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 0));
        server.useForApp();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

        Activity screen = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        boolean typed = false;
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!(screen instanceof MainActivity) && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screen = show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get());
            } else if (screen instanceof LoginActivity && !typed) {
                Store.User user = server.store.users.values().iterator().next();
                ((EditText) screen.findViewById(R.id.etAccount)).setText(user.phone);
                ((EditText) screen.findViewById(R.id.etPassword)).setText(user.password);
                System.out.println("   typed " + user.phone + " / " + user.password + ", tapped 登录");
                screen.findViewById(R.id.tvLogin).performClick();
                typed = true;
            }
        }
        server.stop();
    }

    private static Activity show(Activity screen) {
        View bar = screen.findViewById(R.id.headbar);
        TextView title = bar == null || !bar.isShown() ? null : findTitle((ViewGroup) bar);
        System.out.println("-> " + screen.getClass().getSimpleName() + (title == null ? "" : " \"" + title.getText() + "\""));
        return screen;
    }

    private static TextView findTitle(ViewGroup bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView && ((TextView) bar.getChildAt(i)).getText().length() > 0) {
                return (TextView) bar.getChildAt(i);
            }
        }
        return null;
    }
}
