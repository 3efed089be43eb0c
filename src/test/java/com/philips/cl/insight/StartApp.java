package com.philips.cl.insight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.subethamail.smtp.server.SMTPServer;
import org.subethamail.wiser.Wiser;

import stubs.CameraStandIn;
import stubs.DropboxServer;
import stubs.FirmwareServer;
import stubs.NotificationServer;
import stubs.RemoteAccessServer;

/**
 * The start: runs the app from its launcher on its host, Robolectric, with the stand-ins of stubs/
 * on the addresses AppConfig ships with. It starts the stand-in servers, launches the activity the
 * manifest names MAIN/LAUNCHER, lets the splash run, follows each activity that is started and
 * saves a screenshot of each screen under target/screens/. Not a test: run it with
 * {@code mvn test -Dtest=StartApp [-Dstart.user=E-MAIL -Dstart.password=PASSWORD [-Dstart.cameras=N]]}.
 * With a user, that account (and N cameras with stand-ins on 127.0.0.2, 127.0.0.3, ...) is created
 * on the remote-access stand-in and the login form is filled in and submitted as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private final File screens = new File("target/screens");
	private int shot = 0;

	@Test
	public void start() throws Exception {
		String user = System.getProperty("start.user");
		String password = System.getProperty("start.password");
		int cameras = Integer.getInteger("start.cameras", 2);

		RemoteAccessServer remote = new RemoteAccessServer().start();
		NotificationServer notification = new NotificationServer().start();
		FirmwareServer firmware = new FirmwareServer().start();
		DropboxServer dropbox = new DropboxServer().start();
		Wiser mail = Wiser.create(SMTPServer.port(AppConfig.mailPort).bindAddress(InetAddress.getByName(AppConfig.mailHost)));
		mail.start();
		List<CameraStandIn> standIns = new ArrayList<CameraStandIn>();
		try {
			if (user != null) {
				remote.addAccount(user, password, "What is your pet's name?", "rex");
				for (int i = 0; i < cameras; i++) {
					String ip = "127.0.0." + (2 + i);
					String address = String.format("00:00:00:11:22:33:44:%02X", 0x50 + i);
					remote.addDevice(user, address, "Camera " + (i + 1), ip + ":80");
					CameraStandIn camera = new CameraStandIn(ip, address, "M100", "Camera " + (i + 1)).setOwner(user);
					camera.start();
					standIns.add(camera);
				}
			}
			// Host part: the phone is on the cameras' Wi-Fi.
			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			screens.mkdirs();
			Class<? extends Activity> launcher = launcherActivity();
			Activity current = Robolectric.buildActivity(launcher).setup().get();
			save(current);
			for (int step = 0; step < 12; step++) {
				Intent next = waitForStartedActivity(current, 8000);
				if (next == null) {
					save(current);
					break;
				}
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
				current = controller.get();
				StandIns.waitUntil(() -> false, 1500);
				save(current);
				if (current instanceof DevSetupChoiceActivity) {
					current.findViewById(R.id.RelativeLayout1).performClick();
				}
				if (user != null && current instanceof LoginActivity) {
					EditText email = (EditText) current.findViewById(R.id.etxtLoginScreenEmailId);
					EditText pwd = (EditText) current.findViewById(R.id.etxtLoginScreenPassword);
					email.setText(user);
					pwd.setText(password);
					current.findViewById(R.id.btnLoginScreenSignIn).performClick();
				}
			}
		} finally {
			for (CameraStandIn c : standIns) {
				c.stop();
			}
			mail.stop();
			dropbox.stop();
			firmware.stop();
			notification.stop();
			remote.stop();
		}
	}

	/** The activity the manifest names MAIN/LAUNCHER. */
	private Class<? extends Activity> launcherActivity() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		return Class.forName(name).asSubclass(Activity.class);
	}

	private Intent waitForStartedActivity(Activity current, long timeoutMs) throws Exception {
		final Intent[] found = new Intent[1];
		StandIns.waitUntil(() -> {
			found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return found[0] != null;
		}, timeoutMs);
		return found[0];
	}

	private void save(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		FileOutputStream stream = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("screen: " + out);
	}
}
