/*
 * Converts an energy value among nine units and keeps every unit's input field in step as the user
 * types. onCreateView builds nine input cards in three groups separated by coloured bars, gives
 * them fixed view ids, labels them and attaches a watcher to each field. A watcher on the focused
 * field turns the typed number into joules, stores it in the shared baseValue, and calls
 * updateOtherUnits to rewrite the other eight fields from that value. Emptying a field, or
 * choosing the clear item in the options menu, empties all nine.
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

public class EnergyUnitFragment extends Fragment {

    /**
     * Every multiply and divide here rounds to this shared context, so the precision it carries
     * bounds every displayed result. Quotients such as division by 4.184 do not terminate and
     * depend on this context for rounding.
     */
    MathContext mathContext = MainActivity.mathContext;

    /**
     * Holds the current quantity in joules, the one unit every field converts through. Each
     * watcher writes it before calling updateOtherUnits, which reads it, so it is never read while
     * still null.
     */
    BigDecimal baseValue;

    /**
     * These references are set in onCreateView from the generated view ids and stay null until
     * that method has run.
     */
    EditText megajoulesField, caloriesField, kilocaloriesField, btuField, kilowattHoursField,
            footPoundsField, electronVoltsField, ergsField, joulesField;

    /**
     * Empties the text of all nine fields but leaves baseValue holding the last quantity until the
     * next non-empty input replaces it.
     */
    private void clearAllFields() {
        ergsField.getText().clear();
        joulesField.getText().clear();
        megajoulesField.getText().clear();
        caloriesField.getText().clear();
        kilocaloriesField.getText().clear();
        btuField.getText().clear();
        kilowattHoursField.getText().clear();
        footPoundsField.getText().clear();
        electronVoltsField.getText().clear();
    }

    /**
     * Writes baseValue into every field whose key differs from dontupdate, so the field the user
     * is typing in keeps its text and cursor. Ergs are found by multiplying and the other units by
     * dividing joules by joules-per-unit. For example, baseValue 4184 gives kcal 1, cal 1000 and
     * MJ 0.004184. A key that matches none of the nine rewrites every field.
     */
    private void updateOtherUnits(String dontupdate) {
        // Apart from the erg factor, which is ergs per joule, each constant is the number of
        // joules in one unit. The same factors appear in the watchers, which multiply by them to
        // go the other way.
        final BigDecimal _1000000 = new BigDecimal("1000000");
        final BigDecimal _10000000 = new BigDecimal("10000000");
        final BigDecimal _4_184 = new BigDecimal("4.184");
        final BigDecimal _4184 = new BigDecimal("4184");
        final BigDecimal _1054_350264 = new BigDecimal("1054.350264");
        final BigDecimal _3600000 = new BigDecimal("3600000");
        final BigDecimal _1_355818 = new BigDecimal("1.355818");
        final BigDecimal _1_602177n19 = new BigDecimal("1.602177E-19");

        // One joule is ten million ergs, so this is the only unit that multiplies.
        if (!dontupdate.equals("erg")) {
            ergsField.setText(baseValue.multiply(_10000000, mathContext).toString());
        }
        if (!dontupdate.equals("j")) {
            // BigDecimal.toString switches to exponent form for very small values. For example,
            // entering 1 eV shows 1.602177E-19 here.
            joulesField.setText(baseValue.toString());
        }
        if (!dontupdate.equals("mj")) {
            megajoulesField.setText(baseValue.divide(_1000000, mathContext).toString());
        }
        if (!dontupdate.equals("cal")) {
            caloriesField.setText(baseValue.divide(_4_184, mathContext).toString());
        }
        if (!dontupdate.equals("kcal")) {
            kilocaloriesField.setText(baseValue.divide(_4184, mathContext).toString());
        }
        if (!dontupdate.equals("btu")) {
            btuField.setText(baseValue.divide(_1054_350264, mathContext).toString());
        }
        // For example, 7200000 J divided by 3600000 shows 2 kWh.
        if (!dontupdate.equals("kwh")) {
            kilowattHoursField.setText(baseValue.divide(_3600000, mathContext).toString());
        }
        if (!dontupdate.equals("ftlb")) {
            footPoundsField.setText(baseValue.divide(_1_355818, mathContext).toString());
        }
        if (!dontupdate.equals("ev")) {
            electronVoltsField.setText(baseValue.divide(_1_602177n19, mathContext).toString());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_unit, container, false);
        final LinearLayout unitFragment = view.findViewById(R.id.unit_fragment);


        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment, and the clear item would not appear.
        setHasOptionsMenu(true);

        // hint layouts get ids 800xx, their input fields 801xx
        for (int x = 0; x < 3; x++) {
            // The three groups use id offsets 0, 30 and 50, so their ids are 80000–80002,
            // 80030–80031 and 80050–80053, with inputs at the same numbers plus 100. The offsets
            // stay far enough apart that the groups do not collide, and the lookups below depend
            // on these exact numbers.
            final View card = inflater.inflate(R.layout.cardview, unitFragment, false);
            card.findViewById(R.id.title).setId(80000 + x);
            card.findViewById(R.id.einput).setId(80100 + x);
            unitFragment.addView(card);
        }

        // The divider is a plain view 5 pixels tall, full width, with a 50-pixel top margin. The
        // same params object is reused for the second divider.
        final View blue = new View(getActivity());
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
        params.setMargins(0, 50, 0, 0);
        blue.setLayoutParams(params);
        blue.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        unitFragment.addView(blue);

        for (int x = 0; x < 2; x++) {
            final View card = inflater.inflate(R.layout.cardview, unitFragment, false);
            card.findViewById(R.id.title).setId(80030 + x);
            card.findViewById(R.id.einput).setId(80130 + x);
            unitFragment.addView(card);
        }

        final View blue2 = new View(getActivity());
        blue2.setLayoutParams(params);
        blue2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        unitFragment.addView(blue2);

        for (int x = 0; x < 4; x++) {
            final View card = inflater.inflate(R.layout.cardview, unitFragment, false);
            card.findViewById(R.id.title).setId(80050 + x);
            card.findViewById(R.id.einput).setId(80150 + x);
            unitFragment.addView(card);
        }

        ((TextInputLayout) unitFragment.findViewById(80000)).setHint("ergs (erg)");
        // The first group holds the metric energy units: ergs, joules and megajoules.
        ergsField = unitFragment.findViewById(80100);

        ((TextInputLayout) unitFragment.findViewById(80001)).setHint("joules (J)");
        joulesField = unitFragment.findViewById(80101);

        ((TextInputLayout) unitFragment.findViewById(80002)).setHint("megajoules (MJ)");
        megajoulesField = unitFragment.findViewById(80102);


        ((TextInputLayout) unitFragment.findViewById(80030)).setHint("calories (cal)");
        // The second group holds the calorie units, and the third holds BTU, kWh, foot pounds and
        // electronvolts.
        caloriesField = unitFragment.findViewById(80130);

        ((TextInputLayout) unitFragment.findViewById(80031)).setHint("kilocalories (kcal)");
        kilocaloriesField = unitFragment.findViewById(80131);

        ((TextInputLayout) unitFragment.findViewById(80050)).setHint("British thermal unit (BTU)");
        btuField = unitFragment.findViewById(80150);

        ((TextInputLayout) unitFragment.findViewById(80051)).setHint("kilowatt hours (kWh)");
        kilowattHoursField = unitFragment.findViewById(80151);

        ((TextInputLayout) unitFragment.findViewById(80052)).setHint("foot pounds (ft lbf)");
        footPoundsField = unitFragment.findViewById(80152);

        ((TextInputLayout) unitFragment.findViewById(80053)).setHint("electronvolts (eV)");
        electronVoltsField = unitFragment.findViewById(80153);

        // All nine watchers share one pattern: parse the text, convert it to joules with that
        // unit's factor, store it in baseValue, then update the others while skipping this unit's
        // own key.
        ergsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field clears every field even when this one lacks focus. This is how a
                // delete in any field wipes the whole form.
                if (s.length() == 0)
                    clearAllFields();
                else {
                    // When updateOtherUnits calls setText on this field, the field does not have
                    // focus, so the check stops that write from reparsing and feeding back into
                    // baseValue. Only the user's own edits pass.
                    if (s.length() != 0 && ergsField.hasFocus()) {
                        try {
                            // Ergs become joules by dividing by ten million. For example, typing 5
                            // stores 5E-7 J.
                            baseValue = new BigDecimal(s.toString()).divide(new BigDecimal("10000000"), mathContext);
                        } catch (NumberFormatException e) {
                            // Text that does not parse, such as a lone "." or "-", counts as zero,
                            // so the other fields show zero until the input parses.
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("erg");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        joulesField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearAllFields();
                else {
                    if (s.length() != 0 && joulesField.hasFocus()) {
                        try {
                            // Joules are the base unit, so the parsed value is stored without
                            // conversion or rounding.
                            baseValue = new BigDecimal(s.toString());
                        } catch (NumberFormatException e) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("j");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        megajoulesField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearAllFields();
                else {
                    if (s.length() != 0 && megajoulesField.hasFocus()) {
                        try {
                            // For example, typing 2 MJ stores 2000000 J.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1000000"), mathContext);
                        } catch (NumberFormatException e) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("mj");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        caloriesField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearAllFields();
                else {
                    if (s.length() != 0 && caloriesField.hasFocus()) {
                        try {
                            // For example, typing 250 cal stores 250 × 4.184 = 1046.000 J, which
                            // shows as 0.250 kcal.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("4.184"), mathContext);
                        } catch (NumberFormatException e) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("cal");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        kilocaloriesField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearAllFields();
                else {
                    if (s.length() != 0 && kilocaloriesField.hasFocus()) {
                        try {
                            // A kilocalorie is 4184 J, a thousand times the calorie factor above.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("4184"), mathContext);
                        } catch (NumberFormatException e) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("kcal");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btuField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearAllFields();
                else {
                    if (s.length() != 0 && btuField.hasFocus()) {
                        try {
                            // For example, typing 1 BTU stores 1054.350264 J, and the joules field
                            // shows that value.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1054.350264"), mathContext);
                        } catch (NumberFormatException e) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("btu");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        kilowattHoursField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearAllFields();
                else {
                    if (s.length() != 0 && kilowattHoursField.hasFocus()) {
                        try {
                            // For example, typing 2 kWh stores 7200000 J.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("3600000"), mathContext);
                        } catch (NumberFormatException e) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("kwh");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        footPoundsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearAllFields();
                else {
                    if (s.length() != 0 && footPoundsField.hasFocus()) {
                        try {
                            // For example, typing 10 ft lbf stores 13.55818 J.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1.355818"), mathContext);
                        } catch (NumberFormatException e) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("ftlb");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        electronVoltsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0)
                    clearAllFields();
                else {
                    if (s.length() != 0 && electronVoltsField.hasFocus()) {
                        try {
                            // The factor is joules per electronvolt. A typed 1 gives 1.602177E-19
                            // J, and the erg field then shows 1.602177E-12.
                            baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1.602177E-19"), mathContext);
                        } catch (NumberFormatException e) {
                            baseValue = BigDecimal.ZERO;
                        }
                        updateOtherUnits("ev");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds this app's main menu, including the clearText item, to the host's options menu.
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The clear item empties every field through the same routine the empty-text watchers
            // use.
            case R.id.clearText:
                clearAllFields();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
