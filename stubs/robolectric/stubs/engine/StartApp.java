// The start of the app on this machine, where Robolectric is the Android host and ShadowASNativeCore the engine:
//   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
// launches ASActivity as the launcher does, runs the main looper until the consent flow is through and the engine
// is initialised, and prints the app's log, the engine calls and which views of as_main are on screen.
package stubs.engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bririmex.core.ASActivity;
import com.bririmex.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		ASActivity activity = Robolectric.buildActivity(ASActivity.class).setup().get();
		// the main looper's clock runs on until the GL thread has initialised the engine, and its events are through
		for (int i = 0; i < 50 && ShadowASNativeCore.calls("setAdVisible").isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		System.out.println("---- as_main on screen ----");
		print(activity.findViewById(R.id.main_layout), "");
	}

	private static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " @id/" + view.getResources().getResourceEntryName(view.getId());
		String shown = view.isShown() ? "shown" : "not shown";
		System.out.println(indent + view.getClass().getSimpleName() + id + ": " + shown);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
