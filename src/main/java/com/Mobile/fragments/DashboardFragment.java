package com.Mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Mobile.utils.AppUtils;
import com.Mobile.wallpaperwwe.MainActivity;
import com.Mobile.wallpaperwwe.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Initiate fragments for bottom navigation view
 * Set fetched data to the respective fragments and display based on item click and swipe actions
 * User can access directly to the following fragments using bottom navigation view
 * 1. Home
 * 2. Latest wallpapers
 * 3. Category
 * 4. Popular
 * 5. Top rated
 **/

public class DashboardFragment extends Fragment {

    //Declare objects
    private FragmentManager fragmentManager; //To manage tab view fragments
    /**
     * These fields are static, so every instance writes to the same ones, and they refer to the
     * most recently created view.
     */
    public static BottomNavigationView bottomNav; //To support bottom navigation view
    public static ViewPager pager; //To support fragment swipe actions
    private AppUtils network; //To access network functions

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        //Find and initialize views
        network = new AppUtils(getActivity());
        fragmentManager = getFragmentManager();
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        pager = (ViewPager) view.findViewById(R.id.vp_bottom);
        pager.setAdapter(adapter);
        // With five pages, a limit of 5 keeps all four other pages alive, so swiping back does not
        // recreate them or reload their data.
        pager.setOffscreenPageLimit(5);
        //Handle when swiping between pages
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            //Update bottom navigation view selected menu item based on current page position
            @Override
            public void onPageSelected(int position) {
                // Positions must match the page order in PagerAdapter and the cases in
                // navListener. Any other position leaves the selection unchanged.
                switch (position) {
                    case 0:
                        bottomNav.setSelectedItemId(R.id.nav_bottom_home);
                        break;
                    case 1:
                        bottomNav.setSelectedItemId(R.id.nav_bottom_latest);
                        break;
                    case 2:
                        bottomNav.setSelectedItemId(R.id.nav_bottom_cat);
                        break;
                    case 3:
                        bottomNav.setSelectedItemId(R.id.nav_bottom_popular);
                        break;
                    case 4:
                        bottomNav.setSelectedItemId(R.id.nav_bottom_rated);
                        break;
                } //switch
            }
        }); //pager

        //On item click of bottom navigation view
        bottomNav = (BottomNavigationView) view.findViewById(R.id.navigation_bottom);
        // bottomNav is assigned only here, after the page listener is added. That listener reads
        // the field when a page is selected, not when it is registered.
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        setHasOptionsMenu(true);
        return view;
    }

    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.nav_bottom_home:
                    pager.setCurrentItem(0); //Holds home fragment item
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(DashboardFragment.this.getString(R.string.home));
                    break;
                case R.id.nav_bottom_latest:
                    pager.setCurrentItem(1); //Holds wallpaper fragment item
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(DashboardFragment.this.getString(R.string.latest));
                    break;
                case R.id.nav_bottom_cat:
                    pager.setCurrentItem(2); //Holds category fragment item
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(DashboardFragment.this.getString(R.string.categories));
                    break;
                case R.id.nav_bottom_popular:
                    pager.setCurrentItem(3); //Holds wallpaper fragment item
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(DashboardFragment.this.getString(R.string.popular));
                    break;
                case R.id.nav_bottom_rated:
                    pager.setCurrentItem(4); //Holds wallpaper fragment item
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(DashboardFragment.this.getString(R.string.rated));
                    break;
                // Unknown ids return false and leave the pager and the title unchanged.
                default:
                    return false;
            }
            return true;
        }
    };

    /**
     * To support fragment for tab view
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position order must stay in step with both switches above. Positions outside 0
            // to 4 fall back to a new HomeFragment.
            switch (position) //Determine fragment based on selected tab
            {
                case 0:
                    return new HomeFragment(); //Home fragment
                case 1:
                    return WallpaperFragment2.newInstance(0); //Wallpapers fragment to render latest wallpapers
                case 2:
                    return new CategoriesFragment(); //Categories fragment
                case 3:
                    return WallpaperFragment2.newInstance(1); //Wallpapers fragment to render most viewed wallpapers
                case 4:
                    return WallpaperFragment2.newInstance(2); //Wallpapers fragment to render top rated wallpapers
                default:
                    return new HomeFragment();
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of cases above and the number of bottom navigation items.
            return 5; //Number of tabs
        }
    }
}
