/*
 * Hosts the converter: a ViewPager of thirteen unit fragments with tabs, and a side drawer that
 * lists the same pages. onCreate fills the adapter, sets it on the pager, then adds one drawer
 * item per page whose identifier is the page position, so a drawer click calls selectPage with
 * that position. mathContext is the precision that AccelerationFragment reads.
 */
package com.valremex.unitconverter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

import simple.unit.converter.R;

public class MainActivity extends AppCompatActivity {

    /**
     * DECIMAL64 keeps 16 significant digits with half-even rounding; AccelerationFragment copies
     * it into a field when constructed, so a later change does not reach an existing instance.
     */
    public static MathContext mathContext = MathContext.DECIMAL64;
    ViewPager viewPager;
    SectionsPagerAdapter pagerAdapter;

    /**
     * setupWithViewPager links the tabs to the pager, so changing the page here also moves the
     * selected tab.
     */
    public void selectPage(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TabLayout tabLayout = findViewById(R.id.tablayout);

        // The builder is only configured here; the drawer is created by build() at the end, once
        // all items and the click listener are added.
        DrawerBuilder drawer = new DrawerBuilder().withActivity(this).withToolbar(toolbar);

        setSupportActionBar(toolbar);

        this.viewPager = findViewById(R.id.viewpager);
        this.pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        tabLayout.setupWithViewPager(viewPager);

        this.pagerAdapter.addFragment(new AccelerationFragment(), "Acceleration");
        this.pagerAdapter.addFragment(new AreaFragment(), "Area");
        this.pagerAdapter.addFragment(new DataUnitFragment(), "Data");
        this.pagerAdapter.addFragment(new DataRateFragment(), "Data Rate");
        this.pagerAdapter.addFragment(new EnergyUnitFragment(), "Energy");
        this.pagerAdapter.addFragment(new FuelEfficiencyFragment(), "Fuel");
        this.pagerAdapter.addFragment(new LengthFragment(), "Length");
        this.pagerAdapter.addFragment(new MassFragment(), "Mass");
        this.pagerAdapter.addFragment(new PressureFragment(), "Pressure");
        this.pagerAdapter.addFragment(new NumberFragment(), "Quantity");
        this.pagerAdapter.addFragment(new SpeedFragment(), "Speed");
        this.pagerAdapter.addFragment(new TemperatureFragment(), "Temperature");
        this.pagerAdapter.addFragment(new VolumeFragment(), "Volume");

        // Every page is added before this, so getCount() in the loop below sees all thirteen.
        this.viewPager.setAdapter(pagerAdapter);

        // one drawer item per page, identified by the page position
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            drawer.addDrawerItems(new IDrawerItem[]{
                    new PrimaryDrawerItem().withName(pagerAdapter.getPageTitle(i).toString()).withIdentifier(i)});

        }
        drawer.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {

            @Override
            public boolean onItemClick(View view, int i, IDrawerItem iDrawerItem) {
                // The value read back from getIdentifier() is used as a page position, so it has to match the
                // i each drawer item was given in the loop above.
                selectPage((int) iDrawerItem.getIdentifier());
                // Returning false leaves the click unconsumed, so the drawer's default handling
                // still runs.
                return false;
            }
        });
        drawer.build();
    }


    private static class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * fragments and titles are parallel lists: addFragment appends to both, so index i in one
         * matches index i in the other.
         */
        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();


        SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        private void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Each request stores the position under "page_position" in the fragment's arguments,
            // then returns the same instance added earlier.
            Bundle pb = new Bundle();
            pb.putInt("page_position", position);
            fragments.get(position).setArguments(pb);
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
        @Override
        public Parcelable saveState() {
            return null;
        }
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}
    }
}
