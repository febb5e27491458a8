/*
 * Builds a weight converter screen by inflating nine identical input cards into one vertical
 * layout, giving each a fixed numeric id, and then looking those ids up again to attach unit hints
 * and fields. Each field has its own text watcher. When the focused field changes, its watcher
 * parses the text into the shared kilogramValue, writes the fields of its own system, converts
 * across at 0.45359237 kg per pound, and then writes the other system. The two update methods read
 * kilogramValue in whatever unit the caller has put it in, so each watcher must call them in the
 * order that matches the value's current unit. Emptying any field, or choosing the clear menu
 * item, empties them all.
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
 * Weight converter page with six metric fields, a divider, then three imperial fields. Typing in
 * any one field rewrites the other eight from a single shared value.
 */
public class MassFragment extends Fragment {
    /**
     * These nine fields are assigned in onCreateView from the inflated cards, so they are null
     * until the view exists, and clearFields and the update methods must not run before then.
     */
    EditText ouncesField;
    EditText poundsField;
    EditText stoneField;
    EditText microgramsField;
    EditText milligramsField;
    EditText gramsField;
    EditText kilogramsField;
    EditText tonnesField;
    EditText megatonnesField;
    // Holds kilograms for the metric fields and pounds for the imperial fields
    BigDecimal kilogramValue;
    /**
     * Every rounding multiply and divide on this page uses this context, so changing the shared
     * MainActivity context changes the digits shown in all nine fields.
     */
    MathContext mathContext = MainActivity.mathContext;

    /**
     * Empties every field. It is used both when any field is emptied and by the clear menu item.
     */
    private void clearFields() {
        // Clearing a field that holds text fires that field's watcher with empty text, which takes
        // the empty branch and calls this method again; either way every field ends up empty.
        microgramsField.getText().clear();
        milligramsField.getText().clear();
        gramsField.getText().clear();
        kilogramsField.getText().clear();
        tonnesField.getText().clear();
        megatonnesField.getText().clear();
        ouncesField.getText().clear();
        poundsField.getText().clear();
        stoneField.getText().clear();
    }

    /**
     * Expects kilogramValue in kilograms. toString may produce exponent notation such as 1E+3,
     * which the BigDecimal constructor in the watchers accepts back if the user edits that field.
     */
    private void updateMetricFields(String skip) {
        // Each field is written unless its tag equals skip. Passing an imperial tag such as "oz"
        // matches none of these checks, so all six metric fields are written; for example, 0.25 kg
        // gives values of 250000 mg, 250 g and 0.00025 t.
        if (!skip.equals("micrograms"))
            microgramsField.setText(kilogramValue.multiply(new BigDecimal("1000000000"), mathContext).toString());
        if (!skip.equals("mg"))
            milligramsField.setText(kilogramValue.multiply(new BigDecimal("1000000"), mathContext).toString());
        if (!skip.equals("g"))
            gramsField.setText(kilogramValue.multiply(new BigDecimal("1000"), mathContext).toString());
        if (!skip.equals("kg"))
            kilogramsField.setText(kilogramValue.toString());
        if (!skip.equals("t"))
            tonnesField.setText(kilogramValue.divide(new BigDecimal("1000"), mathContext).toString());
        // No MathContext is passed. Dividing by a power of ten always has a terminating quotient,
        // so this is exact and cannot throw; 5 kg gives 5E-9.
        if (!skip.equals("mt"))
            megatonnesField.setText(kilogramValue.divide(new BigDecimal("1000000000")).toString());
    }

    /**
     * Expects kilogramValue in pounds: 16 oz to the pound and 14 lb to the stone, so 28 lb shows
     * as 448 oz and 2 st.
     */
    private void updateImperialFields(String skip) {
        // Same skip rule as the metric method: a metric tag such as "kg" matches none of these
        // three checks, so ounces, pounds and stone are all written.
        if (!skip.equals("oz"))
            ouncesField.setText(kilogramValue.multiply(new BigDecimal("16"), mathContext).toString());
        if (!skip.equals("lb"))
            poundsField.setText(kilogramValue.toString());
        // Dividing by 14 rarely terminates (1 lb / 14 = 0.0714285…), so the context is required
        // here; BigDecimal.divide without one would throw ArithmeticException for such a quotient.
        if (!skip.equals("st"))
            stoneField.setText(kilogramValue.divide(new BigDecimal("14"), mathContext).toString());
    }

    /**
     * Builds the page in three stages that must stay in this order: cards with ids, then hints and
     * field lookups by those ids, then one watcher per field that uses the looked-up fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing attachToRoot as false returns the inflated view unattached; the fragment
        // machinery adds the returned root itself.
        View rootView = inflater.inflate(R.layout.fragment_unit, container, false);
        LinearLayout layout = rootView.findViewById(R.id.unit_fragment);
        // Without this call the framework does not call onCreateOptionsMenu for this fragment, so
        // the clear item below would never be offered.
        setHasOptionsMenu(true);

        // Metric cards get ids 80000+i for the hint layout and 80100+i for the input. These ids
        // are looked up below, so they must not collide with the imperial range.
        for (int i = 0; i < 6; i++) {
            // Inflating against the layout without attaching gives the card LinearLayout params
            // from its XML. addView then appends it after the previous card, so cards appear on
            // screen in loop order.
            View child = inflater.inflate(R.layout.cardview, layout, false);
            TextInputLayout title = child.findViewById(R.id.title);
            // Every cardview starts with the same title and einput ids, so a lookup by R.id.einput
            // would find only the first card. Replacing them with unique numbers is what lets each
            // card be found on its own.
            title.setId(80000 + i);
            EditText text = child.findViewById(R.id.einput);
            text.setId(80100 + i);
            layout.addView(child);
        }

        // Divider between the metric and imperial groups. Height 5 and top margin 50 are raw
        // pixels, not dp.
        View horizontalLine = new View(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                5);
        params.setMargins(0, 50, 0, 0);
        horizontalLine.setLayoutParams(params);
        horizontalLine.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        layout.addView(horizontalLine);

        // The imperial range is offset by 30 (80030–80032 and 80130–80132). The loop counts must
        // match the number of lookups below, or findViewById returns null.
        for (int i = 0; i < 3; i++) {
            View child = inflater.inflate(R.layout.cardview, layout, false);
            TextInputLayout title = child.findViewById(R.id.title);
            title.setId(80030 + i);
            EditText text = child.findViewById(R.id.einput);
            text.setId(80130 + i);
            layout.addView(child);
        }

        // The hint and field assignment order here must follow the id order above. Swapping an id
        // would attach a unit label to the wrong conversion.
        ((TextInputLayout) layout.findViewById(80000)).setHint("micrograms (µg)");
        // findViewById on the layout searches the whole card subtree, so the EditText nested
        // inside each card is found by its new id.
        microgramsField = layout.findViewById(80100);
        ((TextInputLayout) layout.findViewById(80001)).setHint("milligrams (mg)");
        milligramsField = layout.findViewById(80101);
        ((TextInputLayout) layout.findViewById(80002)).setHint("grams (g)");
        gramsField = layout.findViewById(80102);
        ((TextInputLayout) layout.findViewById(80003)).setHint("kilograms (kg)");
        kilogramsField = layout.findViewById(80103);
        ((TextInputLayout) layout.findViewById(80004)).setHint("tonnes (t)");
        tonnesField = layout.findViewById(80104);
        ((TextInputLayout) layout.findViewById(80005)).setHint("megatonnes (mt)");
        megatonnesField = layout.findViewById(80105);

        ((TextInputLayout) layout.findViewById(80030)).setHint("ounces (oz)");
        ouncesField = layout.findViewById(80130);
        ((TextInputLayout) layout.findViewById(80031)).setHint("pounds (lb)");
        poundsField = layout.findViewById(80131);
        ((TextInputLayout) layout.findViewById(80032)).setHint("stone (st)");
        stoneField = layout.findViewById(80132);

        // The hasFocus test in the else branch is what stops cascades. setText on the other fields
        // fires their watchers too, but those fields are not focused and their new text is never
        // empty, so they take neither branch. Only the field the user is typing in drives a
        // conversion.
        microgramsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This branch has no focus check, so emptying any field, typed or programmatic,
                // clears all nine.
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && microgramsField.hasFocus()) {
                    try {
                        // Micrograms to kilograms is a division by 10^9. For example, 500000000 µg
                        // gives 0.5 kg, which then shows as 500 g and about 1.10231 lb.
                        kilogramValue = new BigDecimal(s.toString()).divide(new BigDecimal("1000000000"),
                                mathContext);
                    } catch (NumberFormatException e) {
                        // Input that is not a full number, such as "-" or "1e", is treated as
                        // zero, so every other field shows 0 until it parses.
                        kilogramValue = BigDecimal.ZERO;
                    }
                    // The skip tag names the field being typed in, so its text is not overwritten.
                    // A metric tag passed to updateImperialFields matches no imperial check, so
                    // all three imperial fields are written.
                    updateMetricFields("micrograms");
                    // Order matters here. The metric fields must be written while kilogramValue
                    // still holds kilograms; this divide turns it into pounds for the imperial
                    // fields. For example, 1 kg / 0.45359237 ≈ 2.20462 lb, which shows as about
                    // 35.274 oz and 0.157473 st.
                    kilogramValue = kilogramValue.divide(new BigDecimal("0.45359237"), mathContext);
                    updateImperialFields("micrograms");
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Same flow as the micrograms watcher, scaled by 10^6 mg per kilogram.
        milligramsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && milligramsField.hasFocus()) {
                    try {
                        // For example, 1500 mg gives 0.0015 kg, which updateMetricFields turns
                        // into values of 1.5 g and 0.0000015 t.
                        kilogramValue = new BigDecimal(s.toString()).divide(new BigDecimal("1000000"),
                                mathContext);
                    } catch (NumberFormatException e) {
                        kilogramValue = BigDecimal.ZERO;
                    }
                    updateMetricFields("mg");
                    kilogramValue = kilogramValue.divide(new BigDecimal("0.45359237"), mathContext);
                    updateImperialFields("mg");
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Same flow, scaled by 1000 g per kilogram.
        gramsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && gramsField.hasFocus()) {
                    try {
                        // 250 g / 1000 = 0.25 kg; then 0.25 / 0.45359237 ≈ 0.551156 lb, shown as
                        // about 8.8185 oz.
                        kilogramValue = new BigDecimal(s.toString()).divide(new BigDecimal("1000"),
                                mathContext);
                    } catch (NumberFormatException e) {
                        kilogramValue = BigDecimal.ZERO;
                    }
                    updateMetricFields("g");
                    kilogramValue = kilogramValue.divide(new BigDecimal("0.45359237"), mathContext);
                    updateImperialFields("g");
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Kilograms need no scaling, so the parsed value goes straight into kilogramValue before
        // the metric update.
        kilogramsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && kilogramsField.hasFocus()) {
                    try {
                        // Parsing with the context rounds the typed value itself to the shared
                        // precision. The other units round only on their multiply or divide.
                        kilogramValue = new BigDecimal(s.toString(), mathContext);
                    } catch (NumberFormatException e) {
                        kilogramValue = BigDecimal.ZERO;
                    }
                    // Skipping "kg" leaves the typed text as entered, even though kilogramValue
                    // may now hold a copy rounded by the context.
                    updateMetricFields("kg");
                    kilogramValue = kilogramValue.divide(new BigDecimal("0.45359237"), mathContext);
                    updateImperialFields("kg");
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Tonnes scale up rather than down, so this watcher multiplies by 1000 where the smaller
        // units divide.
        tonnesField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && tonnesField.hasFocus()) {
                    try {
                        // For example, 2.5 t × 1000 = 2500 kg, which becomes about 5511.56 lb once
                        // converted for the imperial fields.
                        kilogramValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1000"),
                                mathContext);
                    } catch (NumberFormatException e) {
                        kilogramValue = BigDecimal.ZERO;
                    }
                    updateMetricFields("t");
                    kilogramValue = kilogramValue.divide(new BigDecimal("0.45359237"), mathContext);
                    updateImperialFields("t");
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Megatonnes scale up by 10^9 kg each.
        megatonnesField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && megatonnesField.hasFocus()) {
                    try {
                        // 1 Mt becomes 1000000000 kg. Because the context is applied, a product
                        // with more digits than its precision is rounded before it reaches the
                        // other fields.
                        kilogramValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1000000000"),
                                mathContext);
                    } catch (NumberFormatException e) {
                        kilogramValue = BigDecimal.ZERO;
                    }
                    updateMetricFields("mt");
                    kilogramValue = kilogramValue.divide(new BigDecimal("0.45359237"), mathContext);
                    updateImperialFields("mt");
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Imperial watchers parse into pounds, not kilograms, and so call the two update methods
        // in the opposite order from the metric watchers.
        ouncesField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && ouncesField.hasFocus()) {
                    try {
                        // Ounces divide by 16 to give pounds. For example, 3 oz gives 0.1875 lb,
                        // which becomes 0.085048569375 kg after the multiply below, rounded to the
                        // context precision.
                        kilogramValue = new BigDecimal(s.toString()).divide(new BigDecimal("16"),
                                mathContext);
                    } catch (NumberFormatException e) {
                        kilogramValue = BigDecimal.ZERO;
                    }
                    // This is the reverse of the metric watchers: imperial fields are written
                    // first while the value is in pounds. Multiplying by 0.45359237 then gives
                    // kilograms, e.g. 16 oz → 1 lb → 0.45359237 kg.
                    updateImperialFields("oz");
                    kilogramValue = kilogramValue.multiply(new BigDecimal("0.45359237"), mathContext);
                    updateMetricFields("oz");
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Pounds need no scaling, so the parsed value is already in the unit that
        // updateImperialFields expects.
        poundsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && poundsField.hasFocus()) {
                    try {
                        // The value parsed here is in pounds despite the field name, matching the
                        // imperial half of its use.
                        kilogramValue = new BigDecimal(s.toString(), mathContext);
                    } catch (NumberFormatException e) {
                        kilogramValue = BigDecimal.ZERO;
                    }
                    // Skipping "lb" leaves the typed text alone. The "lb" tag matches no metric
                    // check, so all six metric fields are written after the multiply below.
                    updateImperialFields("lb");
                    // For example, 5 lb × 0.45359237 = 2.26796185 kg, which shows as 2267.96185 g.
                    kilogramValue = kilogramValue.multiply(new BigDecimal("0.45359237"), mathContext);
                    updateMetricFields("lb");
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Stone multiplies by 14 to reach pounds, which is the inverse of the divide in
        // updateImperialFields.
        stoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && stoneField.hasFocus()) {
                    try {
                        // 14 lb to the stone, so 2 st → 28 lb → 12.70058636 kg.
                        kilogramValue = new BigDecimal(s.toString()).multiply(new BigDecimal("14"),
                                mathContext);
                    } catch (NumberFormatException e) {
                        kilogramValue = BigDecimal.ZERO;
                    }
                    updateImperialFields("st");
                    kilogramValue = kilogramValue.multiply(new BigDecimal("0.45359237"), mathContext);
                    updateMetricFields("st");
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // The returned root holds all nine cards and the divider. The fields stay referenced by
        // this fragment's members for the watchers and clearFields.
        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the menu_main items to this fragment's options menu. onOptionsItemSelected below
        // reacts only to clearText.
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Any other menu item falls through to the superclass unchanged.
        if (id == R.id.clearText) {
            // Clearing does not reset kilogramValue, so it keeps the last converted value until
            // the next typed character overwrites it in a watcher.
            clearFields();
        }

        // The superclass result is returned even after a clear, and for a plain Fragment that
        // result is false, so the selection is reported as not consumed here.
        return super.onOptionsItemSelected(item);
    }
}
