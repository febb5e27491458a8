package com.valremex.unitconverter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.a.q;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mikepenz.materialdrawer.c_2;
import com.mikepenz.materialdrawer.d_2;

import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

import simple.unit.converter.R;

public class MainActivity extends android.support.v7.app.e {

    /**
     * Shared by every converter fragment: 16 significant digits with half-even rounding.
     */
    public static MathContext mathContext = MathContext.DECIMAL64;
    ViewPager viewPager;
    SectionsPagerAdapter pagerAdapter;

    public void selectPage(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);

        d_2 drawer = new d_2().a(this).a(toolbar);

        a(toolbar);

        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.pagerAdapter = new SectionsPagerAdapter(f());

        tabLayout.setupWithViewPager(viewPager);

        // The order of these calls fixes both the tab order and each page's position. The drawer
        // items below are built from this same order.
        this.pagerAdapter.addFragment(new AccelerationFragment(), "Acceleration");
        this.pagerAdapter.addFragment(new AreaFragment(), "Area");
        this.pagerAdapter.addFragment(new DataUnitFragment(), "Data");
        this.pagerAdapter.addFragment(new DataUnitFragment2(), "Data Rate");
        this.pagerAdapter.addFragment(new EnergyUnitFragment(), "Energy");
        this.pagerAdapter.addFragment(new FuelEfficiencyFragment(), "Fuel");
        this.pagerAdapter.addFragment(new UnitConverterFragment(), "Length");
        this.pagerAdapter.addFragment(new UnitConverterFragment2(), "Mass");
        this.pagerAdapter.addFragment(new PressureFragment(), "Pressure");
        this.pagerAdapter.addFragment(new NumberFragment(), "Quantity");
        this.pagerAdapter.addFragment(new SpeedFragment(), "Speed");
        this.pagerAdapter.addFragment(new TemperatureFragment(), "Temperature");
        this.pagerAdapter.addFragment(new VolumeFragment(), "Volume");

        this.viewPager.setAdapter(pagerAdapter);

        // one drawer item per page, identified by the page position
        for (int i = 0; i < pagerAdapter.b(); i++) {
            drawer.a(new com.mikepenz.materialdrawer.d.a.a[]{
                    new com.mikepenz.materialdrawer.d.g().a(pagerAdapter.c(i).toString()).a(i)});

        }
        drawer.a(new c_2.a() {

            @Override
            public boolean a(View view, int i, com.mikepenz.materialdrawer.d.a.a iDrawerItem) {
                // The value read back from d() is used as a page position, so it has to match the
                // i each drawer item was given in the loop above.
                int c = (int) iDrawerItem.d();
                selectPage(c);
                return false;
            }
        });
        drawer.e();
    }


    private static class SectionsPagerAdapter extends q {

        private List<android.support.v4.a.h> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();


        SectionsPagerAdapter(android.support.v4.a.m fragmentManager) {
            super(fragmentManager);
        }
        /**
         * Both lists always grow together, so one index gives a page's fragment and its title.
         */
        private void addFragment(android.support.v4.a.h fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public android.support.v4.a.h a(int position) {
            Bundle pb = new Bundle();
            pb.putInt("page_position", position - 1);
            fragments.get(position).b(pb);
            return fragments.get(position);
        }

        @Override
        public int b() {
            return fragments.size();
        }

        @Override
        public CharSequence c(int position) {
            return titles.get(position);
        }
        @Override
        public Parcelable a() {
            return null;
        }
        @Override
        public void a(Parcelable state, ClassLoader loader) {}
    }
}
