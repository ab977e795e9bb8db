/*
 * Stand-in for the Android home screen (the host program), run by Robolectric. It starts the
 * manifest's launcher activity, then adds a 4x1 and a 1x1 widget through their configure screens
 * as a home screen does, prints what each screen shows and saves a PNG of each under
 * target/screens/. Start: bash stubs/run.sh mvn -B test -Dtest=AskDroidLauncher
 */
package com.fenlatra.askdroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskDroidLauncher {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launch() throws Exception {
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity intro = startActivity(main);
		show("intro", intro.getWindow().getDecorView());
		Intent firstRun = shadowOf(intro).getNextStartedActivity();
		if (firstRun != null) {
			Activity analytics = startActivity(firstRun);
			show("analytics", analytics.getWindow().getDecorView());
			analytics.findViewById(R.id.analytics_config_ok_butt).performClick();
		}
		addWidget(AskDroidWidgetProvider.class, "widget_4x1", 320, 80);
		addWidget(AskDroidWidget1x1Provider.class, "widget_1x1", 80, 80);
	}

	private Activity startActivity(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Binds a widget of the provider, runs its configure screen and shows the widget it draws. */
	private void addWidget(Class<? extends AppWidgetProvider> provider, String name, int width, int height) throws Exception {
		ComponentName component = new ComponentName(app, provider);
		// Reads the provider XML itself and takes only initialLayout and configure, whereas a home
		// screen gets the whole AppWidgetProviderInfo from AppWidgetManager.
		int info = app.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA)
				.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		int initialLayout = 0;
		String configure = null;
		XmlResourceParser parser = app.getResources().getXml(info);
		while (parser.next() != XmlResourceParser.END_DOCUMENT) {
			for (int i = 0; parser.getEventType() == XmlResourceParser.START_TAG && i < parser.getAttributeCount(); i++) {
				if ("initialLayout".equals(parser.getAttributeName(i))) {
					initialLayout = parser.getAttributeResourceValue(i, 0);
				} else if ("configure".equals(parser.getAttributeName(i))) {
					configure = parser.getAttributeValue(i);
				}
			}
		}
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widgetId = widgets.createWidget(provider, initialLayout);
		Intent configureIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setComponent(new ComponentName(app.getPackageName(), configure))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		Activity config = startActivity(configureIntent);
		show(name + "_config", config.getWindow().getDecorView());
		// Presses back at once instead of waiting for the user. A real home screen drops a widget
		// whose configure screen ends with RESULT_CANCELED, but here the result is only printed
		// and the widget is drawn either way.
		config.onBackPressed();
		System.out.println("configure screen result: " + (shadowOf(config).getResultCode() == Activity.RESULT_OK ? "OK" : "cancelled"));
		View widget = widgets.getViewFor(widgetId);
		float density = app.getResources().getDisplayMetrics().density;
		// The widget gets a fixed size in dp, not the cell area a home screen would give it.
		widget.measure(View.MeasureSpec.makeMeasureSpec((int) (width * density), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec((int) (height * density), View.MeasureSpec.EXACTLY));
		widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
		show(name, widget);
	}

	/** Prints the texts and images a screen shows and saves it as target/screens/NAME.png. */
	private void show(String name, View root) throws Exception {
		System.out.println("== " + name);
		print(root, "  ");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + file);
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": "
					+ (text.length() > 0 || text.getHint() == null ? text.getText() : "(hint) " + text.getHint()));
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": image");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
