/*
 * Stand-in for the phone: there is no device here, Robolectric is the app's host. This launcher starts the manifest's
 * launcher activity (with the Application class) on Robolectric, follows every startActivity/startActivityForResult to
 * the next screen, keeps the back stack, hands results back when a screen finishes, lets background work and the main
 * looper run, and takes typed commands on standard input, printing the screen after each one:
 *   show | tap <id|text> | type <id> <text> | menu <id|home> | back | scroll <id> | wait <seconds> | quit
 * back closes an open dialog first; a screen is printed with the dialog it opened.
 * It registers the Android Keystore stand-in and trusts the server stand-in's certificate (set on its JVM).
 */
package com.norsalin.app.lite.stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

/**
 * Runs the Phone session as a JUnit test through JUnitCore, prints each failure's trace, and exits
 * with 0 only when no test failed. Phone keeps its own back stack of Screen records. start pushes
 * a screen and sets it up, settle runs the main looper and calls follow until no screen is started
 * or finished, and every command is followed by settle and show. Commands act on the top of the
 * stack, and openDialog returns only dialogs whose context unwraps to the top activity.
 */
public class PhoneLauncher
{
	public static void main(String[] args)
	{
		Result result = JUnitCore.runClasses(Phone.class);
		for (Failure failure : result.getFailures())
		{
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Notes a finishAffinity(), which closes the whole app on the phone. */
	@Implements(Activity.class)
	public static class AffinityShadow extends ShadowActivity
	{
		boolean affinityFinished;

		@Implementation
		@Override
		protected void finishAffinity()
		{
			affinityFinished = true;
			super.finishAffinity();
		}
	}

	/** The phone's session: one run of the app on Robolectric, driven by standard input. */
	@RunWith(RobolectricTestRunner.class)
	@Config(shadows = AffinityShadow.class)
	public static class Phone
	{
		private static final long SETTLE_MS = 2000;

		private final Deque<Screen> stack = new ArrayDeque<>();

		private static class Screen
		{
			final ActivityController<? extends Activity> controller;
			final Intent intent;
			final int requestCode;

			Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode)
			{
				this.controller = controller;
				this.intent = intent;
				this.requestCode = requestCode;
			}

			Activity activity()
			{
				return controller.get();
			}
		}

		@Test
		public void run() throws Exception
		{
			Security.addProvider(new AndroidKeyStoreProvider());
			String packageName = RuntimeEnvironment.getApplication().getPackageName();
			start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName), -1);
			settle(SETTLE_MS);
			show();

			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while (!stack.isEmpty() && (line = in.readLine()) != null)
			{
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
				{
					continue;
				}
				System.out.println("> " + line);
				String[] words = line.split("\\s+", 3);
				String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
				try
				{
					switch (words[0])
					{
						case "quit":
							return;
						case "show":
							break;
						case "tap":
							tap(arg);
							break;
						case "type":
							type(words[1], words.length > 2 ? words[2] : "");
							break;
						case "menu":
							menu(arg);
							break;
						case "back":
							// as the phone's back key: an open dialog first (a cancelable one is cancelled), else the screen
							if (openDialog() != null)
							{
								openDialog().onBackPressed();
							}
							else
							{
								top().activity().onBackPressed();
							}
							break;
						case "scroll":
							scroll(arg);
							break;
						case "wait":
							settle((long) (Double.parseDouble(arg) * 1000));
							break;
						default:
							System.out.println("! commands: show, tap <id|text>, type <id> <text>, menu <id|home>, back, scroll <id>, wait <seconds>, quit");
					}
				}
				catch (Exception e)
				{
					System.out.println("! " + e);
				}
				settle(SETTLE_MS);
				try
				{
					show();
				}
				catch (RuntimeException e)
				{
					System.out.println("! the screen could not be shown: " + e);
				}
			}
		}

		// ---- screens and the back stack ----

		private Screen top()
		{
			return stack.peek();
		}

		private void start(Intent intent, int requestCode) throws ClassNotFoundException
		{
			Screen previous = top();
			if (previous != null)
			{
				previous.controller.pause();
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// Every start pushes a new screen and reads only the component, so intent flags such
			// as FLAG_ACTIVITY_CLEAR_TOP and manifest launch modes are ignored here, whereas on
			// Android they can reuse or clear screens already in the task.
			stack.push(new Screen(Robolectric.buildActivity(cls, intent), intent, requestCode));
			top().controller.setup();
			if (previous != null)
			{
				previous.controller.stop();
			}
		}

		/** Follows what the screens did: started screens open, finished ones close and hand their result back. */
		private boolean follow() throws ClassNotFoundException
		{
			for (Screen screen : stack)
			{
				// Robolectric hands the started screens back newest first; they open in the order they were started
				Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
				for (ShadowActivity.IntentForResult next = shadowOf(screen.activity()).getNextStartedActivityForResult(); next != null;
						next = shadowOf(screen.activity()).getNextStartedActivityForResult())
				{
					started.push(next);
				}
				for (ShadowActivity.IntentForResult next : started)
				{
					if (next.intent.getComponent() != null)
					{
						start(next.intent, next.requestCode);
					}
					else
					{
						// An intent without a component is only printed, even when one of the
						// app's own activities matches it, whereas Android resolves such an intent
						// against the installed apps, this one included.
						System.out.println("(to another app: " + next.intent.toUri(0) + ")");
					}
				}
				if (!started.isEmpty())
				{
					return true;
				}
			}
			Screen screen = top();
			if (screen != null && ((AffinityShadow) Shadow.extract(screen.activity())).affinityFinished)
			{
				while (!stack.isEmpty())
				{
					stack.pop().controller.pause().stop().destroy();
				}
				return false;
			}
			// Only the top screen is checked for finishing, so a lower screen that called finish()
			// stays in this stack, whereas Android removes it from the task.
			if (screen != null && screen.activity().isFinishing())
			{
				stack.pop();
				ShadowActivity shadow = shadowOf(screen.activity());
				// The finished screen is paused, stopped and destroyed before the screen below
				// restarts, gets its result and resumes; on Android the finishing activity is
				// stopped and destroyed only after the revealed one has resumed.
				screen.controller.pause().stop().destroy();
				Screen previous = top();
				if (previous != null)
				{
					previous.controller.restart();
					if (screen.requestCode >= 0)
					{
						shadowOf(previous.activity()).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
					}
					previous.controller.resume();
				}
				return true;
			}
			return false;
		}

		/** Lets the main looper and the background threads run for a while (the clock goes with the wall clock). */
		private void settle(long millis) throws Exception
		{
			long end = System.currentTimeMillis() + millis;
			do
			{
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(50);
				while (!stack.isEmpty() && follow())
				{
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
			while (!stack.isEmpty() && System.currentTimeMillis() < end);
			if (stack.isEmpty())
			{
				System.out.println("(the app has closed)");
			}
		}

		// ---- commands ----

		private void tap(String target) throws Exception
		{
			Dialog dialog = openDialog();
			if (dialog != null)
			{
				for (View view : views(dialog.getWindow().getDecorView()))
				{
					if (view instanceof TextView && view.isShown() && target.equalsIgnoreCase(text(view)) && view.performClick())
					{
						return;
					}
				}
				if (dialog instanceof AlertDialog && tapRow(((AlertDialog) dialog).getListView(), target))
				{
					return;
				}
			}
			View root = top().activity().getWindow().getDecorView();
			for (View view : views(root))
			{
				if (view.isShown() && (target.equals(idName(view)) || target.equals(text(view))))
				{
					for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
					{
						if (v.hasOnClickListeners() || v instanceof CompoundButton)
						{
							if (!v.isEnabled())
							{
								System.out.println("! " + target + " is disabled");
								return;
							}
							v.performClick();
							return;
						}
					}
				}
			}
			for (View view : views(root))
			{
				if (view instanceof TextView && view.isShown() && ((TextView) view).getText() instanceof Spanned)
				{
					Spanned spanned = (Spanned) ((TextView) view).getText();
					for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class))
					{
						if (target.equals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString()))
						{
							span.onClick(view);
							return;
						}
					}
				}
				if (view instanceof AdapterView && view.isShown() && tapRow((AdapterView<?>) view, target))
				{
					return;
				}
				if (view instanceof MapView && view.isShown() && tapMarker((MapView) view, target))
				{
					return;
				}
			}
			System.out.println("! nothing to tap: " + target);
		}

		private static boolean tapRow(AdapterView<?> list, String target)
		{
			Adapter adapter = list == null ? null : list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			{
				View row = adapter.getView(i, null, list);
				if (texts(row).contains(target))
				{
					list.performItemClick(row, i, adapter.getItemId(i));
					return true;
				}
			}
			return false;
		}

		private void type(String id, String text)
		{
			for (View view : views(top().activity().getWindow().getDecorView()))
			{
				if (view instanceof EditText && id.equals(idName(view)))
				{
					((EditText) view).setText(text);
					return;
				}
			}
			MenuItem item = menuItem(id);
			if (item != null && item.getActionView() instanceof SearchView)
			{
				((SearchView) item.getActionView()).setQuery(text, true);
				return;
			}
			System.out.println("! no text field " + id);
		}

		private void menu(String id)
		{
			// The home item goes straight to onOptionsItemSelected, so nothing more happens when
			// that returns false, whereas on Android the up button then falls back to the
			// activity's navigate-up handling.
			MenuItem item = "home".equals(id) ? new RoboMenuItem(android.R.id.home) : menuItem(id);
			if (item == null)
			{
				System.out.println("! no menu item " + id);
				return;
			}
			// Calling onOptionsItemSelected directly skips the item's own click listener and the
			// fragments' onOptionsItemSelected, both of which Android's menu dispatch reaches.
			top().activity().onOptionsItemSelected(item);
		}

		private void scroll(String id) throws Exception
		{
			for (View view : views(top().activity().getWindow().getDecorView()))
			{
				if (view instanceof ScrollView && id.equals(idName(view)))
				{
					ScrollView scrollView = (ScrollView) view;
					View content = scrollView.getChildAt(0);
					if (content instanceof WebView && content.getHeight() == 0)
					{
						// Robolectric renders no web page: here it is as high as a long document on the phone
						content.setBottom(content.getTop() + 3 * scrollView.getHeight());
					}
					scrollView.scrollTo(0, content.getBottom());
					return;
				}
			}
			System.out.println("! no scroll view " + id);
		}

		private MenuItem menuItem(String id)
		{
			// The menu is built only from the activity's own onCreateOptionsMenu and
			// onPrepareOptionsMenu, whereas Android builds it through onCreatePanelMenu, which
			// also adds the menu items of the activity's fragments.
			Menu menu = new MenuBuilder(top().activity());
			top().activity().onCreateOptionsMenu(menu);
			top().activity().onPrepareOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++)
			{
				if (id.equals(resourceName(menu.getItem(i).getItemId())) || id.equals(String.valueOf(menu.getItem(i).getTitle())))
				{
					return menu.getItem(i);
				}
			}
			return null;
		}

		private boolean tapMarker(MapView map, String title) throws Exception
		{
			for (Overlay overlay : map.getOverlays())
			{
				if (overlay instanceof ItemizedIconOverlay)
				{
					ItemizedIconOverlay<?> items = (ItemizedIconOverlay<?>) overlay;
					for (int i = 0; i < items.size(); i++)
					{
						OverlayItem item = items.getItem(i);
						if (title.equals(item.getTitle()))
						{
							Field listener = ItemizedIconOverlay.class.getDeclaredField("mOnItemGestureListener");
							listener.setAccessible(true);
							@SuppressWarnings("unchecked")
							ItemizedIconOverlay.OnItemGestureListener<OverlayItem> gestures =
									(ItemizedIconOverlay.OnItemGestureListener<OverlayItem>) listener.get(items);
							gestures.onItemSingleTapUp(i, item);
							return true;
						}
					}
				}
				else if (overlay instanceof Marker && title.equals(((Marker) overlay).getTitle()))
				{
					Field listener = Marker.class.getDeclaredField("mOnMarkerClickListener");
					listener.setAccessible(true);
					Marker.OnMarkerClickListener clicks = (Marker.OnMarkerClickListener) listener.get(overlay);
					if (clicks != null)
					{
						clicks.onMarkerClick((Marker) overlay, map);
					}
					else
					{
						((Marker) overlay).showInfoWindow();
					}
					return true;
				}
			}
			return false;
		}

		// ---- printing the screen ----

		private void show()
		{
			if (stack.isEmpty())
			{
				return;
			}
			Activity activity = top().activity();
			System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
			print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
			List<String> items = new ArrayList<>();
			Menu menu = new MenuBuilder(activity);
			activity.onCreateOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++)
			{
				items.add(resourceName(menu.getItem(i).getItemId()) + " (" + menu.getItem(i).getTitle() + ")");
			}
			if (!items.isEmpty())
			{
				System.out.println("  menu: " + String.join(", ", items));
			}
			Dialog dialog = openDialog();
			if (dialog != null)
			{
				System.out.println("  dialog:");
				if (dialog instanceof AlertDialog)
				{
					ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
					System.out.println("    title: " + shadow.getTitle());
					System.out.println("    message: " + shadow.getMessage());
					print(((AlertDialog) dialog).getListView(), "    ");
					for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE })
					{
						if (((AlertDialog) dialog).getButton(button) != null && ((AlertDialog) dialog).getButton(button).isShown())
						{
							System.out.println("    button: " + ((AlertDialog) dialog).getButton(button).getText());
						}
					}
				}
				else
				{
					print(dialog.getWindow().getDecorView(), "    ");
				}
			}
			System.out.println();
		}

		private void print(View view, String indent)
		{
			if (view == null || view.getVisibility() != View.VISIBLE)
			{
				return;
			}
			String id = idName(view);
			String label = (id != null ? "[" + id + "] " : "") + view.getClass().getSimpleName();
			if (view instanceof TextView)
			{
				TextView textView = (TextView) view;
				String line = label + ": \"" + textView.getText() + "\"";
				if (textView.getText().length() == 0 && textView.getHint() != null)
				{
					line += " hint \"" + textView.getHint() + "\"";
				}
				if (!view.isEnabled())
				{
					line += " (disabled)";
				}
				if (view instanceof CompoundButton)
				{
					line += ((CompoundButton) view).isChecked() ? " (checked)" : " (not checked)";
				}
				if (textView.getText().length() > 0 || textView.getHint() != null || id != null)
				{
					System.out.println(indent + line);
				}
			}
			else if (view instanceof WebView)
			{
				ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
				String content = data != null ? data.data : shadowOf((WebView) view).getLastLoadedUrl();
				content = content == null ? "" : content.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
				System.out.println(indent + label + ": " + (content.length() > 300 ? content.substring(0, 300) + " ..." : content));
			}
			else if (view instanceof AdapterView)
			{
				AdapterView<?> list = (AdapterView<?>) view;
				Adapter adapter = list.getAdapter();
				int count = adapter == null ? 0 : adapter.getCount();
				System.out.println(indent + label + ": " + count + " rows");
				for (int i = 0; i < count; i++)
				{
					System.out.println(indent + "  row " + i + ": " + String.join(" | ", texts(adapter.getView(i, null, list))));
				}
			}
			else if (view instanceof MapView)
			{
				System.out.println(indent + label + ":");
				for (Overlay overlay : ((MapView) view).getOverlays())
				{
					if (overlay instanceof ItemizedIconOverlay)
					{
						ItemizedIconOverlay<?> items = (ItemizedIconOverlay<?>) overlay;
						for (int i = 0; i < items.size(); i++)
						{
							OverlayItem item = items.getItem(i);
							System.out.println(indent + "  marker \"" + item.getTitle() + "\" " + item.getSnippet() + " at " + item.getPoint());
						}
					}
					else if (overlay instanceof Marker)
					{
						Marker marker = (Marker) overlay;
						System.out.println(indent + "  marker \"" + marker.getTitle() + "\" at " + marker.getPosition());
					}
					else if (overlay instanceof Polyline)
					{
						System.out.println(indent + "  line of " + ((Polyline) overlay).getActualPoints().size() + " points");
					}
				}
				for (int i = 0; i < ((MapView) view).getChildCount(); i++)
				{
					// an open info window
					print(((MapView) view).getChildAt(i), indent + "  ");
				}
			}
			else if (view instanceof ViewGroup)
			{
				if (id != null && view.hasOnClickListeners())
				{
					System.out.println(indent + label + " (tap)");
				}
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				{
					print(((ViewGroup) view).getChildAt(i), indent);
				}
			}
			else if (id != null && view.hasOnClickListeners())
			{
				System.out.println(indent + label + (view.isEnabled() ? " (tap)" : " (disabled)"));
			}
		}

		// ---- helpers ----

		/** The newest dialog that is showing and was opened by the current screen. */
		private Dialog openDialog()
		{
			List<Dialog> dialogs = ShadowDialog.getShownDialogs();
			for (int i = dialogs.size() - 1; i >= 0; i--)
			{
				Context context = dialogs.get(i).getContext();
				while (context instanceof ContextWrapper && !(context instanceof Activity))
				{
					context = ((ContextWrapper) context).getBaseContext();
				}
				if (dialogs.get(i).isShowing() && context == top().activity())
				{
					return dialogs.get(i);
				}
			}
			return null;
		}

		private static List<View> views(View root)
		{
			List<View> views = new ArrayList<>();
			views.add(root);
			for (int i = 0; i < views.size(); i++)
			{
				if (views.get(i) instanceof ViewGroup && !(views.get(i) instanceof AdapterView))
				{
					ViewGroup group = (ViewGroup) views.get(i);
					for (int c = 0; c < group.getChildCount(); c++)
					{
						views.add(group.getChildAt(c));
					}
				}
			}
			return views;
		}

		private static List<String> texts(View row)
		{
			List<String> texts = new ArrayList<>();
			for (View view : views(row))
			{
				if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0)
				{
					texts.add(((TextView) view).getText().toString());
				}
			}
			return texts;
		}

		private static String text(View view)
		{
			return view instanceof TextView ? ((TextView) view).getText().toString() : null;
		}

		private static String idName(View view)
		{
			return view.getId() == View.NO_ID ? null : resourceName(view.getId());
		}

		private static String resourceName(int id)
		{
			try
			{
				return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
			}
			catch (Exception e)
			{
				return null;
			}
		}
	}
}
