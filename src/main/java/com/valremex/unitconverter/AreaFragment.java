/*
 * Builds an area-conversion screen of fourteen numeric fields, nine metric and five imperial, and
 * keeps them in step as the user types. Each field's watcher acts only while that field has focus.
 * It parses the typed text and converts it into the shared value field in its own group's base
 * unit, then fills the rest of that group. It then rescales value by 1.196 to the other group's
 * base unit and fills that group. Since value holds square meters for one update call and square
 * yards for the next, each update method must be called with value already in its group's unit.
 * Emptying any field, or picking the clear menu item, empties all fields.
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
 * The fields below are null until onCreateView has run, so clearInputs and both update methods
 * depend on it having been called first.
 */
public class AreaFragment extends Fragment {
    // Current value in square meters for the metric fields, in square yards for the imperial fields
    BigDecimal value;
    /**
     * Metric input fields, each found by the id assigned in onCreateView and each driving its own
     * watcher.
     */
    EditText squareNanometers;
    EditText squareMicrons;
    EditText squareMillimeters;
    EditText squareCentimeters;
    EditText squareDecimeters;
    EditText squareMeters;
    EditText ares;
    EditText hectares;
    EditText squareKilometers;
    /**
     * Imperial input fields, filled from value while value is in square yards.
     */
    EditText squareInches;
    EditText squareFeet;
    EditText squareYards;
    EditText squareMiles;
    EditText acres;
    /**
     * Precision and rounding shared with MainActivity for every multiply and divide here. The
     * decimal factors are given as strings so they carry no binary floating-point error.
     */
    MathContext mathContext = MainActivity.mathContext;

    /**
     * Empties all fourteen fields at once. It is used when any field becomes empty and for the
     * clear menu item, so no field keeps a stale result.
     */
    private void clearInputs() {
        squareNanometers.getText().clear();
        squareMicrons.getText().clear();
        squareMillimeters.getText().clear();
        squareCentimeters.getText().clear();
        squareDecimeters.getText().clear();
        squareMeters.getText().clear();
        ares.getText().clear();
        hectares.getText().clear();
        squareKilometers.getText().clear();
        squareInches.getText().clear();
        squareFeet.getText().clear();
        squareYards.getText().clear();
        squareMiles.getText().clear();
        acres.getText().clear();
    }

    /**
     * Writes value, read as square meters, into each metric field except the one named by SKIP,
     * which holds the user's own text and must not be overwritten mid-typing. Keys from the
     * imperial watchers match no case here, so all nine fields are written. For value 2: square
     * millimeters get 2 × 1000000 = 2000000, ares 2 / 100 = 0.02, square kilometers 2 / 1000000 =
     * 0.000002.
     */
    private void updateMetricFields(String SKIP) {
        if (!SKIP.equals("nm"))
            squareNanometers.setText(value.multiply(new BigDecimal("1000000000000000000"), mathContext).toString());

        if (!SKIP.equals("micron"))
            squareMicrons.setText(value.multiply(new BigDecimal("1000000000000"), mathContext).toString());

        if (!SKIP.equals("mm"))
            squareMillimeters.setText(value.multiply(new BigDecimal("1000000"), mathContext).toString());

        if (!SKIP.equals("cm"))
            squareCentimeters.setText(value.multiply(new BigDecimal("10000"), mathContext).toString());

        if (!SKIP.equals("dm"))
            squareDecimeters.setText(value.multiply(new BigDecimal("100"), mathContext).toString());

        // Square meters is the base unit, so value is shown without scaling.
        if (!SKIP.equals("m"))
            squareMeters.setText(value.toString());

        if (!SKIP.equals("a"))
            ares.setText(value.divide(new BigDecimal("100"), mathContext).toString());

        if (!SKIP.equals("h"))
            hectares.setText(value.divide(new BigDecimal("10000"), mathContext).toString());

        if (!SKIP.equals("km"))
            squareKilometers.setText(value.divide(new BigDecimal("1000000"), mathContext).toString());
    }

    /**
     * Writes value, read as square yards, into each imperial field except the one named by SKIP.
     * The factors are 1296 = 36 × 36 square inches per square yard, 9 = 3 × 3 square feet, 3097600
     * = 1760 × 1760 square yards per square mile, and 4840 square yards per acre. For value 2.392:
     * 21.528 square feet and 3100.032 square inches.
     */
    private void updateImperialFields(String SKIP) {
        if (!SKIP.equals("in"))
            squareInches.setText(value.multiply(new BigDecimal("1296"), mathContext).toString());

        if (!SKIP.equals("ft"))
            squareFeet.setText(value.multiply(new BigDecimal("9"), mathContext).toString());

        if (!SKIP.equals("yd"))
            squareYards.setText(value.toString());

        // Dividing by 3097600 or 4840 can give a non-terminating decimal, so mathContext is needed
        // to round the result instead of letting BigDecimal throw ArithmeticException.
        if (!SKIP.equals("mi"))
            squareMiles.setText(value.divide(new BigDecimal("3097600"), mathContext).toString());

        if (!SKIP.equals("acre"))
            acres.setText(value.divide(new BigDecimal("4840"), mathContext).toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_unit, container, false);
        // Cards are appended here in display order: nine metric cards, the separator, then five
        // imperial cards.
        LinearLayout ll = view.findViewById(R.id.unit_fragment);

        // Without this, onCreateOptionsMenu below is not called and the clear item never appears.
        setHasOptionsMenu(true);

        // Metric cards: layouts get ids 80000+, inputs 80100+
        for (int x = 0; x < 9; ++x) {
            // Every card comes from the same layout, so they all share the title and einput ids.
            // Each pair is renumbered right after inflation so ll.findViewById can tell the cards
            // apart below.
            View v = inflater.inflate(R.layout.cardview, ll, false);
            TextInputLayout til = v.findViewById(R.id.title);
            til.setId(80000 + x);
            EditText et = v.findViewById(R.id.einput);
            et.setId(80100 + x);
            ll.addView(v);
        }

        // Separator line between metric and imperial units
        View separator = new View(this.getActivity());
        // The height of 5 and top margin of 50 are raw pixel values, as LayoutParams and
        // setMargins take pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
        lp.setMargins(0, 50, 0, 0);
        separator.setLayoutParams(lp);
        separator.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        ll.addView(separator);

        // Imperial cards: layouts get ids 80030+, inputs 80130+
        for (int x = 0; x < 5; ++x) {
            // Imperial ids start at 80030 and 80130, apart from the metric ranges 80000–80008 and
            // 80100–80108, so the two sets never collide.
            View v = inflater.inflate(R.layout.cardview, ll, false);
            TextInputLayout til = v.findViewById(R.id.title);
            til.setId(80030 + x);
            EditText et = v.findViewById(R.id.einput);
            et.setId(80130 + x);
            ll.addView(v);
        }

        ((TextInputLayout) ll.findViewById(80000)).setHint("square nanometers (nm\u00B2)");
        // Each hint goes on a TextInputLayout wrapper, and the field is fetched by the input id,
        // which is always its wrapper's id plus 100.
        squareNanometers = ll.findViewById(80100);

        ((TextInputLayout) ll.findViewById(80001)).setHint("square microns (\u00B5\u00B2)");
        squareMicrons = ll.findViewById(80101);

        ((TextInputLayout) ll.findViewById(80002)).setHint("square millimeters (mm\u00B2)");
        squareMillimeters = ll.findViewById(80102);

        ((TextInputLayout) ll.findViewById(80003)).setHint("square centimeters (cm\u00B2)");
        squareCentimeters = ll.findViewById(80103);

        ((TextInputLayout) ll.findViewById(80004)).setHint("square decimeters (dm\u00B2)");
        squareDecimeters = ll.findViewById(80104);

        ((TextInputLayout) ll.findViewById(80005)).setHint("square meters (m\u00B2)");
        squareMeters = ll.findViewById(80105);

        ((TextInputLayout) ll.findViewById(80006)).setHint("ares (a)");
        ares = ll.findViewById(80106);

        ((TextInputLayout) ll.findViewById(80007)).setHint("hectares (ha)");
        hectares = ll.findViewById(80107);

        ((TextInputLayout) ll.findViewById(80008)).setHint("square kilometers (km\u00B2)");
        squareKilometers = ll.findViewById(80108);

        ((TextInputLayout) ll.findViewById(80030)).setHint("square inches (in\u00B2)");
        // The imperial cards use the same plus-100 pairing, counting up from 80030.
        squareInches = ll.findViewById(80130);

        ((TextInputLayout) ll.findViewById(80031)).setHint("square feet (ft\u00B2)");
        squareFeet = ll.findViewById(80131);

        ((TextInputLayout) ll.findViewById(80032)).setHint("square yard (yd\u00B2)");
        squareYards = ll.findViewById(80132);

        ((TextInputLayout) ll.findViewById(80033)).setHint("square miles (mi\u00B2)");
        squareMiles = ll.findViewById(80133);

        ((TextInputLayout) ll.findViewById(80034)).setHint("acre (acres)");
        acres = ll.findViewById(80134);

        // Every watcher follows one pattern. It parses its own text, converts it to its group's
        // base unit, updates its group with itself skipped, converts across by 1.196, and then
        // updates the other group.
        squareNanometers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field clears every field. This branch does not check focus.
                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && squareNanometers.hasFocus()) {
                    // The focus test keeps the setText calls from the update methods from
                    // re-running the other fields' conversions, which would otherwise recompute
                    // and overwrite values while the user types.
                    try {
                        // There are 10^18 square nanometers in a square meter, (10^9)², so input
                        // 5000000000000000000 gives value 5.
                        value = new BigDecimal(s.toString()).divide(new BigDecimal("1000000000000000000"), mathContext);
                    }
                    catch(NumberFormatException ex){
                        // Text that BigDecimal cannot parse, such as a lone "-" or ".", falls back
                        // to zero, so every other field shows a zero-based result instead of an
                        // old one.
                        value = BigDecimal.ZERO;
                    }
                    updateMetricFields("nm");

                    // 1 square meter is about 1.196 square yards
                    value = value.multiply(new BigDecimal("1.196"), mathContext);
                    // No imperial key equals "nm", so all five imperial fields are written.
                    updateImperialFields("nm");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        squareMicrons.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && squareMicrons.hasFocus()) {
                    try {
                        // There are 10^12 square microns in a square meter, (10^6)², so input
                        // 3000000000000 gives value 3.
                        value = new BigDecimal(s.toString()).divide(new BigDecimal("1000000000000"), mathContext);
                    }
                    catch(NumberFormatException ex){
                        value = BigDecimal.ZERO;
                    }
                    updateMetricFields("micron");

                    value = value.multiply(new BigDecimal("1.196"), mathContext);
                    updateImperialFields("micron");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        squareMillimeters.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && squareMillimeters.hasFocus()) {
                    try {
                        // There are 10^6 square millimeters in a square meter, so input 2500000
                        // gives value 2.5.
                        value = new BigDecimal(s.toString()).divide(new BigDecimal("1000000"), mathContext);
                    }
                    catch(NumberFormatException ex){
                        value = BigDecimal.ZERO;
                    }
                    updateMetricFields("mm");

                    value = value.multiply(new BigDecimal("1.196"), mathContext);
                    updateImperialFields("m");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        squareCentimeters.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && squareCentimeters.hasFocus()) {
                    try {
                        // There are 10^4 square centimeters in a square meter, so input 250 gives
                        // value 0.025.
                        value = new BigDecimal(s.toString()).divide(new BigDecimal("10000"), mathContext);
                    }
                    catch(NumberFormatException ex){
                        value = BigDecimal.ZERO;
                    }
                    updateMetricFields("cm");

                    value = value.multiply(new BigDecimal("1.196"), mathContext);
                    updateImperialFields("cm");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        squareDecimeters.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && squareDecimeters.hasFocus()) {
                    try {
                        // There are 100 square decimeters in a square meter, so input 50 gives
                        // value 0.5.
                        value = new BigDecimal(s.toString()).divide(new BigDecimal("100"), mathContext);
                    }
                    catch(NumberFormatException ex){
                        value = BigDecimal.ZERO;
                    }
                    updateMetricFields("dm");

                    value = value.multiply(new BigDecimal("1.196"), mathContext);
                    updateImperialFields("dm");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        squareMeters.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && squareMeters.hasFocus()) {
                    try {
                        // The text is already in square meters, so it is only parsed, rounded to
                        // mathContext.
                        value = new BigDecimal(s.toString(), mathContext);
                    }
                    catch(NumberFormatException ex){
                        value = BigDecimal.ZERO;
                    }
                    // For input 2, the metric fields show 2000000 square millimeters and 0.02
                    // ares. Value then becomes 2.392 square yards for the imperial update.
                    updateMetricFields("m");

                    value = value.multiply(new BigDecimal("1.196"), mathContext);
                    updateImperialFields("m");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ares.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && ares.hasFocus()) {
                    try {
                        // Ares and the two larger units multiply instead of divide: 1 are is 100
                        // square meters, so input 3 gives value 300.
                        value = new BigDecimal(s.toString()).multiply(new BigDecimal("100"), mathContext);
                    }
                    catch(NumberFormatException ex){
                        value = BigDecimal.ZERO;
                    }
                    updateMetricFields("a");

                    value = value.multiply(new BigDecimal("1.196"), mathContext);
                    updateImperialFields("a");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        hectares.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && hectares.hasFocus()) {
                    try {
                        // 1 hectare is 10000 square meters, so input 0.5 gives value 5000.
                        value = new BigDecimal(s.toString()).multiply(new BigDecimal("10000"), mathContext);
                    }
                    catch(NumberFormatException ex){
                        value = BigDecimal.ZERO;
                    }
                    updateMetricFields("h");

                    value = value.multiply(new BigDecimal("1.196"), mathContext);
                    updateImperialFields("h");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        squareKilometers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && squareKilometers.hasFocus()) {
                    try {
                        // 1 square kilometer is 1000000 square meters, so input 2 gives value
                        // 2000000.
                        value = new BigDecimal(s.toString()).multiply(new BigDecimal("1000000"), mathContext);
                    }
                    catch(NumberFormatException ex){
                        value = BigDecimal.ZERO;
                    }
                    updateMetricFields("km");

                    value = value.multiply(new BigDecimal("1.196"), mathContext);
                    updateImperialFields("km");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        squareInches.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && squareInches.hasFocus()) {
                    try {
                        // The imperial watchers reverse the order and fill the imperial group
                        // first, with value in square yards. With 1296 square inches per square
                        // yard, input 2592 gives value 2.
                        value = new BigDecimal(s.toString()).divide(new BigDecimal("1296"), mathContext);
                    }
                    catch(NumberFormatException ex){
                        value = BigDecimal.ZERO;
                    }
                    // Only the imperial group can use value at this point, so the metric update
                    // waits until value has been converted below.
                    updateImperialFields("in");

                    // Dividing undoes the 1.196 factor, so 2 square yards become about 1.672
                    // square meters.
                    value = value.divide(new BigDecimal("1.196"), mathContext);
                    updateMetricFields("in");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        squareFeet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && squareFeet.hasFocus()) {
                    try {
                        // There are 9 square feet per square yard, so input 27 gives value 3.
                        // Dividing by 9 often repeats without end, so mathContext rounds the
                        // result.
                        value = new BigDecimal(s.toString()).divide(new BigDecimal("9"), mathContext);
                    }
                    catch(NumberFormatException ex){
                        value = BigDecimal.ZERO;
                    }
                    updateImperialFields("ft");

                    value = value.divide(new BigDecimal("1.196"), mathContext);
                    updateMetricFields("ft");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        squareYards.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && squareYards.hasFocus()) {
                    try {
                        // Square yards are the imperial base unit, so the text is only parsed and
                        // rounded.
                        value = new BigDecimal(s.toString(), mathContext);
                    }
                    catch(NumberFormatException ex){
                        value = BigDecimal.ZERO;
                    }
                    updateImperialFields("yd");

                    value = value.divide(new BigDecimal("1.196"), mathContext);
                    updateMetricFields("yd");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        squareMiles.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && squareMiles.hasFocus()) {
                    try {
                        // 1 square mile is 3097600 square yards, so input 0.5 gives value 1548800.
                        value = new BigDecimal(s.toString()).multiply(new BigDecimal("3097600"), mathContext);
                    }
                    catch(NumberFormatException ex){
                        value = BigDecimal.ZERO;
                    }
                    updateImperialFields("mi");

                    value = value.divide(new BigDecimal("1.196"), mathContext);
                    updateMetricFields("mi");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        acres.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                    clearInputs();

                else if (s.length() != 0 && acres.hasFocus()) {
                    try {
                        // For 1 acre, value is 4840 square yards, which fills 43560 square feet
                        // and 6272640 square inches. After dividing by 1.196, the metric fields
                        // show about 4046.82 square meters and 0.4047 hectares.
                        value = new BigDecimal(s.toString()).multiply(new BigDecimal("4840"), mathContext);
                    }
                    catch(NumberFormatException ex){
                        value = BigDecimal.ZERO;
                    }
                    updateImperialFields("acre");

                    value = value.divide(new BigDecimal("1.196"), mathContext);
                    updateMetricFields("acre");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The returned view has every watcher attached and all fields empty. Value stays null
        // until a focused field is typed into.
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu m, MenuInflater mi) {
        // Adds the menu holding the clearText item to the host's options menu.
        mi.inflate(R.menu.menu_main, m);
        super.onCreateOptionsMenu(m, mi);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Picking the clear item empties every field. The call still goes on to super, so the
        // returned result is whatever the base Fragment gives.
        if (id == R.id.clearText)
            clearInputs();

        return super.onOptionsItemSelected(item);
    }
}
