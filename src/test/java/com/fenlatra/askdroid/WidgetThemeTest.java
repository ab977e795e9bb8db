/*
 * Opens each theme list for a widget id and checks its rows. It then taps one row and expects that
 * theme to be stored for that widget only and the screen to finish. tap builds the row view for a
 * position and passes it to performItemClick, which for a ListActivity reaches onListItemClick.
 */
package com.fenlatra.askdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Picking the 4x1 and the 1x1 widget theme. */
@RunWith(RobolectricTestRunner.class)
public class WidgetThemeTest {

	/**
	 * setup brings the activity to resumed, so its adapter is set before the list is read.
	 */
	private static <T extends ListActivity> T open(Class<T> screen, int widgetId) {
		Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), screen)
				.putExtra("PARAM_WIDGET_ID", widgetId);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void tap(ListActivity activity, int position) {
		ListView list = activity.getListView();
		// The position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void lists4x1ThemesWithTheirBackgroundsAndStoresTheTappedOne() {
		WidgetTheme4x1Activity activity = open(WidgetTheme4x1Activity.class, 5);
		ListAdapter adapter = activity.getListView().getAdapter();
		String[] names = {"HTC Black", "HTC Black (white bg)", "HTC Metal", "HTC Metal (white bg)", "Google"};
		int[] backgrounds = {R.drawable.theme_htc_black_black, R.drawable.theme_htc_black_white,
				R.drawable.theme_htc_metal_refl, R.drawable.theme_htc_metal_white, R.drawable.theme_google_big};
		assertEquals(5, adapter.getCount());
		for (int i = 0; i < 5; i++) {
			View row = adapter.getView(i, null, activity.getListView());
			assertEquals(names[i], ((TextView) row.findViewById(R.id.theme_list_item_theme_name_txt)).getText().toString());
			// getCreatedFromResId gives the resource the background was loaded from, so drawable
			// ids are compared without pixels.
			assertEquals(backgrounds[i],
					Shadows.shadowOf(row.findViewById(R.id.theme_list_item_pnl).getBackground()).getCreatedFromResId());
		}
		// Position 2 is "HTC Metal" in the names above.
		tap(activity, 2);
		assertEquals("HTC Metal", ConfigOptions.getWidgetTheme(activity, 5));
		// Widget 6 was never set and still reads the default theme.
		assertEquals("HTC Black (white bg)", ConfigOptions.getWidgetTheme(activity, 6));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lists1x1ThemesAndStoresTheTappedOne() {
		WidgetTheme1x1Activity activity = open(WidgetTheme1x1Activity.class, 9);
		assertEquals(5, activity.getListView().getAdapter().getCount());
		tap(activity, 4);
		// The fifth 1x1 row stores the theme name "Empty".
		assertEquals("Empty", ConfigOptions.getWidgetTheme(activity, 9));
		assertTrue(activity.isFinishing());
	}
}
