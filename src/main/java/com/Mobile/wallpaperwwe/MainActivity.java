package com.Mobile.wallpaperwwe;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Mobile.fragments.CategoryFragment;
import com.Mobile.fragments.DashboardFragment;
import com.Mobile.fragments.GifsFragment;
import com.Mobile.utils.AppConfig;

/**
 * The main shell: the toolbar as the action bar (the fragments set its title) and frame_layout
 * with the bottom-navigation dashboard. Given a "cid" (from a notification) it opens that
 * category; when the settings turn GIFs on, the menu offers the GIF screens. Like the fragments'
 * own screens, these go on top of the screen shown, which is hidden until Back. After Back, the
 * toolbar shows the top screen's name, or the current tab's title once the back stack is empty.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.home);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = getSupportFragmentManager().getBackStackEntryCount();
                if (count > 0) {
                    getSupportActionBar().setTitle(getSupportFragmentManager().getBackStackEntryAt(count - 1).getName());
                } else if (DashboardFragment.bottomNav != null) {
                    getSupportActionBar().setTitle(DashboardFragment.bottomNav.getMenu().findItem(DashboardFragment.bottomNav.getSelectedItemId()).getTitle());
                }
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new DashboardFragment()).commitNow();
            String cid = getIntent().getStringExtra("cid");
            if (cid != null && !cid.equals("") && !cid.equals("0")) {
                Bundle bundle = new Bundle();
                bundle.putString("cid", cid);
                bundle.putString("cname", getIntent().getStringExtra("cname"));
                bundle.putString("from", "notification");
                CategoryFragment category = new CategoryFragment();
                category.setArguments(bundle);
                open(category, getIntent().getStringExtra("cname"));
            }
        }
    }

    private void open(Fragment fragment, String title) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(getSupportFragmentManager().findFragmentById(R.id.frame_layout));
        transaction.add(R.id.frame_layout, fragment).addToBackStack(title).commit();
        getSupportActionBar().setTitle(title);
    }

    /** Added here, after the fragments have built their menus, which clear what comes before. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (AppConfig.allowDownload && menu.findItem(R.id.menu_gifs) == null) {
            menu.add(Menu.NONE, R.id.menu_gifs, Menu.NONE, R.string.gifs);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_gifs) {
            open(new GifsFragment(), getString(R.string.gifs));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
