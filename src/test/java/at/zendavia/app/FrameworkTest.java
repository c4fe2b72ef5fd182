/*
 * Robolectric tests of the shared app framework: activities that build their presenter from a
 * class and pass lifecycle calls to it, the empty context menu of list screens, preference
 * summaries, and routing clicks to methods by name. Recorder writes each lifecycle and click call
 * into a static list, which each test clears before it asserts. Its constructor stores the
 * instance in a static field, so a test can reach the presenter that an activity created from
 * Recorder.class.
 */
package at.zendavia.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import at.zendavia.click.OnClickDelegator;
import at.zendavia.free.fuelf.R;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	public static class Recorder extends ActivityDelegate<Application, Host> {
		/**
		 * The list is static and shared between tests, so a test must clear it before it checks
		 * the order of calls.
		 */
		static final List<String> calls = new ArrayList<>();
		static Recorder last;

		public Recorder() {
			// This is the only way a test can reach the instance that the activity built by
			// reflection.
			last = this;
		}

		@Override public void onStart() { calls.add("start"); }
		@Override public void onResume() { calls.add("resume"); }
		@Override public void onPause() { calls.add("pause"); }

		public void onTap() { calls.add("tap"); }
		/**
		 * Throws so that the click test can check that a failing handler ends up in the log
		 * instead of breaking the test.
		 */
		public void fail() { throw new IllegalStateException("handler failed"); }
	}

	public static class Screen extends AbstractActivity<Host, Recorder> {
		public Screen() {
			super(Recorder.class);
			// This is the options menu resource; the test below expects three items from it.
			setMenuResId(R.menu.options_read_menu);
		}
	}

	public static class ListScreen extends AbstractListActivity<Host, Recorder, String> {
		public ListScreen() {
			super(Recorder.class);
		}
	}

	@Test
	public void activitiesCreateTheirPresenterAndForwardTheLifecycle() {
		for (Class<? extends Activity> type : asList(Screen.class, ListScreen.class)) {
			Recorder.calls.clear();
			// setup runs create, start and resume, so the list already holds "start" and "resume"
			// before the pause below.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
			Recorder presenter = Recorder.last;
			assertSame(controller.get(), presenter.getHost());
			assertSame(controller.get(), presenter.getActivity());
			// After destroy the presenter must have let go of its host, which the last assertion
			// of the loop checks.
			controller.pause().destroy();
			assertEquals(asList("start", "resume", "pause"), Recorder.calls);
			assertNull(presenter.getHost());
		}
		// A fresh screen makes Recorder.last point at its presenter, so the identity check below
		// compares the right pair.
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		RoboMenu menu = new RoboMenu(screen);
		assertTrue(screen.onCreateOptionsMenu(menu));
		assertEquals(3, menu.size());
		assertTrue(screen.getPresenter() == Recorder.last);
	}

	@Test
	public void listItemLongPressWithoutContextMenuResourceOpensAnEmptyMenu() {
		ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
		screen.setListAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, asList("trip")));
		ContextMenuBuilder menu = new ContextMenuBuilder(screen);
		// The long press is on item 0 of a one-item adapter; with no context menu resource set,
		// the menu must stay empty instead of failing.
		screen.onCreateContextMenu(menu, screen.getListView(), new AdapterView.AdapterContextMenuInfo(screen.getListView(), 0, 0));
		assertEquals(0, menu.size());
	}

	@Test
	public void preferenceSummariesShowTheChosenEntryOrText() {
		ListPreference list = new ListPreference(RuntimeEnvironment.getApplication());
		list.setEntries(new String[] { "Kilometer", "Mile" });
		list.setEntryValues(new String[] { "km", "mi" });
		EditTextPreference text = new EditTextPreference(RuntimeEnvironment.getApplication());
		AbstractPreferenceActivity activity = new AbstractPreferenceActivity();
		assertTrue(activity.onPreferenceChange(list, "mi"));
		// An edit-text summary shows the raw text, punctuation included.
		assertTrue(activity.onPreferenceChange(text, "k.r,"));
		assertEquals("Mile", list.getSummary());
		assertEquals("k.r,", text.getSummary());
		// A stored value without an entry, or none at all, keeps the last summary.
		assertTrue(activity.onPreferenceChange(list, "furlong"));
		// onPreferenceChange still returns true for an unknown value and for null, so the value is
		// stored anyway.
		assertTrue(activity.onPreferenceChange(list, null));
		assertEquals("Mile", list.getSummary());
	}

	@Test
	public void clicksGoToTheRegisteredMethodAndFailuresAreLogged() {
		Recorder target = new Recorder();
		Recorder.calls.clear();
		// The delegator resolves public no-argument methods of target by name when a view is
		// registered.
		OnClickDelegator<View> delegator = new OnClickDelegator<>(target);
		View tap = new View(RuntimeEnvironment.getApplication());
		View unknown = new View(RuntimeEnvironment.getApplication());
		View failing = new View(RuntimeEnvironment.getApplication());

		assertTrue(delegator.registerClick(tap, "onTap"));
		// Registration fails for an unknown method name and for a null view; the unknown view gets
		// no listener, as checked below.
		assertFalse(delegator.registerClick(unknown, "missing"));
		assertFalse(delegator.registerClick(null, "onTap"));
		assertTrue(delegator.registerClick(failing, "fail"));
		tap.performClick();
		failing.performClick();
		delegator.onClick(unknown);

		assertEquals(asList("tap"), Recorder.calls);
		assertFalse(unknown.hasOnClickListeners());
		List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("OnClickDelegator");
		// Three errors are logged in all, and the third carries the message of the handler that
		// threw.
		assertEquals(3, errors.size());
		assertTrue(errors.get(2).msg.contains("handler failed"));
	}
}
