/*
 * Builds a pressure converter of nine linked fields (five pascal-based units, a divider, then
 * millibar, bar, torr and atmosphere) and keeps them consistent while the user types. The focused
 * field's watcher parses its text, converts it to pascals in the shared value, and calls
 * updateOthers, which recomputes each other field from that pascal figure. Cards get numeric ids
 * in onCreateView and are found again by those ids, so the two sets of numbers must agree. An
 * emptied field or the clearText menu item empties all fields through clearInputs.
 */
package com.valremex.unitconverter;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.math.BigDecimal;
import java.math.MathContext;

import simple.unit.converter.R;

/**
 * value is the only state; the nine fields display it and are assigned in onCreateView, which
 * updateOthers and clearInputs depend on.
 */
public class PressureFragment extends Fragment {
    EditText atmInput, torrInput, barInput, millibarInput, megapascalInput, kilopascalInput, hectopascalInput, pascalInput, millipascalInput;
    /**
     * Pressure in pascals; null until the first parse and zero after text that cannot be parsed.
     */
    BigDecimal value;
    /**
     * Taken from MainActivity; it bounds the significant digits kept by every rounded multiply and
     * divide here.
     */
    MathContext mathContext = MainActivity.mathContext;

    // value is held in pascals; every field except the edited one is refreshed from it
    private void updateOthers(String unit) {
        // The strings compared here must match those the watchers pass, or the field being typed
        // in is overwritten. Millipascals are the one unit smaller than the base, so this field
        // multiplies: 2 Pa shows as 2000.
        if (!unit.equals("mPa")) {
            millipascalInput.setText(value.multiply(new BigDecimal("1000"), mathContext).toString());
        }

        if (!unit.equals("Pa")) {
            // The base unit shows value unchanged.
            pascalInput.setText(value.toString());
        }

        if (!unit.equals("hPa")) {
            // 250 Pa shows as 2.5 hPa.
            hectopascalInput.setText(value.divide(new BigDecimal("100"), mathContext).toString());
        }

        if (!unit.equals("kPa")) {
            kilopascalInput.setText(value.divide(new BigDecimal("1000"), mathContext).toString());
        }

        if (!unit.equals("MPa")) {
            megapascalInput.setText(value.divide(new BigDecimal("1000000"), mathContext).toString());
        }

        if (!unit.equals("mbar")) {
            // A millibar equals a hectopascal, so this field always matches the hPa field;
            // dividing by 100 always terminates, so the exact divide without mathContext cannot
            // throw.
            millibarInput.setText(value.divide(new BigDecimal("100")).toString());
        }

        if (!unit.equals("bar")) {
            barInput.setText(value.divide(new BigDecimal("100000"), mathContext).toString());
        }

        if (!unit.equals("torr")) {
            // 133.322 Pa per torr gives non-terminating quotients, so mathContext is what lets
            // this divide finish: 101325 Pa shows as about 760.002.
            torrInput.setText(value.divide(new BigDecimal("133.322"), mathContext).toString());
        }

        if (!unit.equals("atm")) {
            // 101325 Pa per atmosphere, so 202650 Pa shows as 2.
            atmInput.setText(value.divide(new BigDecimal("101325"), mathContext).toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated unattached because the caller adds the returned view to container itself.
        View rootView = inflater.inflate(R.layout.fragment_unit, container, false);
        LinearLayout unitFragment = rootView.findViewById(R.id.unit_fragment);
        // Required for onCreateOptionsMenu below to be called and the clear item to appear.
        setHasOptionsMenu(true);
        View view;
        TextInputLayout textInputLayout;
        EditText numberInput;
        // each card gets fixed ids so its title and input can be looked up below
        for (int i = 0; i < 5; i++) {
            // All cards share R.id.title and R.id.einput from the layout; the setId calls make
            // each card's views reachable, since findViewById would otherwise only find the first
            // card's.
            view = inflater.inflate(R.layout.cardview, unitFragment, false);
            textInputLayout = view.findViewById(R.id.title);
            textInputLayout.setId(80000 + i);
            numberInput = view.findViewById(R.id.einput);
            numberInput.setId(80100 + i);
            unitFragment.addView(view);
        }

        // divider line between the pascal-based and the other units
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
        // A full-width bar 5 pixels high with a 50-pixel top margin, placed after the fifth card.
        View vv = new View(getActivity());
        params.setMargins(0, 50, 0, 0);
        vv.setLayoutParams(params);
        vv.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        unitFragment.addView(vv);
        // Four cards here, using 80030+i and 80130+i, so their ids stay clear of the first group's
        // 80000–80004 and 80100–80104.
        for (int i = 0; i < 4; i++) {
            view = inflater.inflate(R.layout.cardview, unitFragment, false);
            textInputLayout = view.findViewById(R.id.title);
            textInputLayout.setId(80030 + i);
            numberInput = view.findViewById(R.id.einput);
            numberInput.setId(80130 + i);
            unitFragment.addView(view);
        }

        ((TextInputLayout) unitFragment.findViewById(80000)).setHint("millipascals (mPa)");
        // Hint id 8000x and input id 8010x come from the same card, so each title sits above its
        // own input.
        millipascalInput = unitFragment.findViewById(80100);

        ((TextInputLayout) unitFragment.findViewById(80001)).setHint("Pascals (Pa)");
        pascalInput = unitFragment.findViewById(80101);

        ((TextInputLayout) unitFragment.findViewById(80002)).setHint("hectopascals (hPa)");
        hectopascalInput = unitFragment.findViewById(80102);

        ((TextInputLayout) unitFragment.findViewById(80003)).setHint("kilopascals (kPa)");
        kilopascalInput = unitFragment.findViewById(80103);

        ((TextInputLayout) unitFragment.findViewById(80004)).setHint("megapascals (MPa)");
        megapascalInput = unitFragment.findViewById(80104);

        ((TextInputLayout) unitFragment.findViewById(80030)).setHint("millibars (mbar)");
        millibarInput = unitFragment.findViewById(80130);

        ((TextInputLayout) unitFragment.findViewById(80031)).setHint("bar (bars)");
        barInput = unitFragment.findViewById(80131);

        ((TextInputLayout) unitFragment.findViewById(80032)).setHint("torr (mm Hg)");
        torrInput = unitFragment.findViewById(80132);

        ((TextInputLayout) unitFragment.findViewById(80033)).setHint("atmospheres (atm)");
        atmInput = unitFragment.findViewById(80133);

        // Only onTextChanged does work; the other callbacks are empty but required by TextWatcher.
        millipascalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                // Runs whatever the focus, so emptying any field clears every field.
                if (friendly.length() == 0) clearInputs();
                else {
                    // The focus check prevents a cascade: updateOthers sets text on the other
                    // fields, firing their watchers, which return at once because those fields are
                    // not focused. The length test repeats the else and always holds here.
                    if (friendly.length() != 0 && millipascalInput.hasFocus()) {
                        try {
                            // Millipascals to pascals: 1500 gives value 1.5.
                            value = new BigDecimal(friendly.toString()).divide(new BigDecimal("1000"), mathContext);
                        } catch (NumberFormatException e) {
                            // Text the BigDecimal constructor rejects, such as a lone ".", sets
                            // every other field to zero until the text parses.
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("mPa");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        pascalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                if (friendly.length() == 0) clearInputs();
                else {
                    if (friendly.length() != 0 && pascalInput.hasFocus()) {
                        try {
                            // Only the pascal field rounds the typed text to mathContext while
                            // parsing, because no factor follows.
                            value = new BigDecimal(friendly.toString(), mathContext);
                        } catch (NumberFormatException e) {
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("Pa");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        hectopascalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                if (friendly.length() == 0) clearInputs();
                else {
                    if (friendly.length() != 0 && hectopascalInput.hasFocus()) {
                        try {
                            // Hectopascals to pascals: 2.5 gives value 250.0.
                            value = new BigDecimal(friendly.toString()).multiply(new BigDecimal("100"), mathContext);
                        } catch (NumberFormatException e) {
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("hPa");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        kilopascalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                if (friendly.length() == 0) clearInputs();
                else {
                    if (friendly.length() != 0 && kilopascalInput.hasFocus()) {
                        try {
                            value = new BigDecimal(friendly.toString()).multiply(new BigDecimal("1000"), mathContext);
                        } catch (NumberFormatException e) {
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("kPa");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        megapascalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                if (friendly.length() == 0) clearInputs();
                else {
                    if (friendly.length() != 0 && megapascalInput.hasFocus()) {
                        try {
                            value = new BigDecimal(friendly.toString()).multiply(new BigDecimal("1000000"), mathContext);
                        } catch (NumberFormatException e) {
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("MPa");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        millibarInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                if (friendly.length() == 0) clearInputs();
                else {
                    if (friendly.length() != 0 && millibarInput.hasFocus()) {
                        try {
                            // Same factor as hectopascals, so that field receives the same number,
                            // and its watcher stays idle because it lacks focus.
                            value = new BigDecimal(friendly.toString()).multiply(new BigDecimal("100"), mathContext);
                        } catch (NumberFormatException e) {
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("mbar");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        barInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                if (friendly.length() == 0) clearInputs();
                else {
                    if (friendly.length() != 0 && barInput.hasFocus()) {
                        try {
                            // Bar to pascals: 1 gives value 100000, which the kPa field shows as
                            // 100.
                            value = new BigDecimal(friendly.toString()).multiply(new BigDecimal("100000"), mathContext);
                        } catch (NumberFormatException e) {
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("bar");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        torrInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                if (friendly.length() == 0) clearInputs();
                else {
                    if (friendly.length() != 0 && torrInput.hasFocus()) {
                        try {
                            // Torr to pascals: 760 gives 101324.720, just under one standard
                            // atmosphere.
                            value = new BigDecimal(friendly.toString()).multiply(new BigDecimal("133.322"), mathContext);
                        } catch (NumberFormatException e) {
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("torr");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        atmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence friendly, int i, int i1, int i2) {
                if (friendly.length() == 0) clearInputs();
                else {
                    if (friendly.length() != 0 && atmInput.hasFocus()) {
                        try {
                            // Atmospheres to pascals: 1 gives value 101325, shown as 101.325 kPa,
                            // 1.01325 bar and 1013.25 mbar.
                            value = new BigDecimal(friendly.toString()).multiply(new BigDecimal("101325"), mathContext);
                        } catch (NumberFormatException e) {
                            value = BigDecimal.ZERO;
                        }
                        updateOthers("atm");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return rootView;
    }

    /**
     * Empties each field in place through its Editable; value is left as it was and only matters
     * again after the next parse.
     */
    private void clearInputs() {
        millipascalInput.getText().clear();
        pascalInput.getText().clear();
        hectopascalInput.getText().clear();
        kilopascalInput.getText().clear();
        megapascalInput.getText().clear();
        millibarInput.getText().clear();
        barInput.getText().clear();
        torrInput.getText().clear();
        atmInput.getText().clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Adds the items of R.menu.menu_main to the host's options menu.
        menuInflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only clearText is acted on; super's result is still returned, so the fragment never
        // reports the click as consumed.
        if (id == R.id.clearText) {
            clearInputs();
        }
        return super.onOptionsItemSelected(item);
    }
}
