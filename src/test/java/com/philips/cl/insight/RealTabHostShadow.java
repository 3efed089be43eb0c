package com.philips.cl.insight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host part: Robolectric's own TabHost/TabSpec/TabActivity shadows keep tabs in a list of their own
 * (no tab views in the TabWidget, no child activities, getTabHost() a detached TabHost). These
 * pass-through shadows let Android's real TabHost and TabActivity code run, as on a device; the
 * host cannot launch embedded activities through ActivityThread, so LocalActivityManager's
 * startActivity builds the tab's child activity with Robolectric (parent set, created and resumed,
 * its window's decor view handed to the TabHost) and the group's pause/resume/stop/destroy are passed
 * on to the children. Registered for every test in robolectric.properties.
 */
public final class RealTabHostShadow {

	private RealTabHostShadow() {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Group extends ShadowActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class Children {
		@RealObject
		LocalActivityManager real;
		final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<String, ActivityController<? extends Activity>>();
		String current;
		boolean resumed;
		boolean stopped;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> c = started.get(id);
			if (c == null) {
				try {
					Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
					c = Robolectric.buildActivity(cls, intent);
				} catch (ClassNotFoundException e) {
					throw new IllegalArgumentException(e);
				}
				shadowOf(c.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
				// As on a device, a tab added while the group is not resumed yet (its onCreate) is
				// resumed only by the group's own resume.
				c.create().start().postCreate(null);
				if (resumed) {
					c.resume();
				}
				started.put(id, c);
			}
			current = id;
			return c.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> c = started.get(id);
			return c == null ? null : c.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : getActivity(current);
		}

		@Implementation
		protected void dispatchResume() {
			resumed = true;
			for (ActivityController<? extends Activity> c : started.values()) {
				// As LocalActivityManager does on a device, a stopped child is restarted (onRestart).
				(stopped ? c.restart() : c.start()).resume();
			}
			stopped = false;
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			resumed = false;
			for (ActivityController<? extends Activity> c : started.values()) {
				c.pause();
			}
		}

		@Implementation
		protected void dispatchStop() {
			stopped = true;
			for (ActivityController<? extends Activity> c : started.values()) {
				c.stop();
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> c : started.values()) {
				c.destroy();
			}
			started.clear();
		}
	}
}
