package co.dordaro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() throws Exception {
        Toko.start();
    }

    @Test
    public void guestStartShowsFourTabsAndJelajahHidesSearch() {
        Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        BottomNavigationView navigation = dashboard.findViewById(R.id.bottom_navigation);
        ViewPager pager = dashboard.findViewById(R.id.viewpager);
        assertEquals(4, navigation.getMenu().size());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.cari).getVisibility());

        navigation.setSelectedItemId(R.id.menu_kategori);
        Toko.tunggu(() -> pager.getCurrentItem() == 1);
        assertEquals(View.GONE, dashboard.findViewById(R.id.cari).getVisibility());
    }
}
