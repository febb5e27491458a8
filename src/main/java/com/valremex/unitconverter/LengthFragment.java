/*
 * Builds a length conversion screen of fifteen fields in three groups: metric, imperial, and a
 * last pair of furlongs and light years. Each card is created at run time and found again by
 * computed ids. Each watcher parses the focused field into one shared baseValue, held in meters
 * for metric and light-year input and in yards for imperial and furlong input. setMetricValues and
 * setImperialValues then fill the two sides, with one multiply or divide by 0.9144 moving
 * baseValue between meters and yards in between. The call order inside each watcher must therefore
 * match the unit baseValue holds at that moment. Writes from those methods fire the other
 * watchers, only the focus check stops them from recomputing, and emptying any field or choosing
 * the clear menu item empties all fields.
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
 * All fifteen field references are set in onCreateView. The helpers and watchers assume they are
 * non-null and touch every one of them on each pass.
 */
public class LengthFragment extends Fragment {

    /**
     * Metric fields are looked up from ids 80100-80108, in the same order as they are declared
     * here.
     */
    EditText picometersInput;
    EditText angstromsInput;
    EditText nanometersInput;
    EditText micronsInput;
    EditText millimetersInput;
    EditText centimetersInput;
    EditText decimetersInput;
    EditText metersInput;
    EditText kilometersInput;
    /**
     * Imperial fields are looked up from ids 80130-80133. Furlongs, though created in the third
     * group, are converted as an imperial unit.
     */
    EditText inchesInput;
    EditText feetInput;
    EditText yardsInput;
    EditText milesInput;
    EditText furlongsInput;
    /**
     * Light years sit at id 80151 in the third group but are converted through meters, like the
     * metric fields.
     */
    EditText lightYearsInput;

    // Holds meters while metric fields are filled and yards while imperial fields are filled
    BigDecimal baseValue;
    /**
     * The divisions need a finite precision here. Quotients such as 1/0.9144 or 1/36 never
     * terminate, and BigDecimal.divide throws ArithmeticException when asked for them at unlimited
     * precision.
     */
    MathContext mathContext = MainActivity.mathContext;

    /**
     * Clears every field, including the one being typed into. Called when any field becomes empty
     * and from the clearText menu item.
     */
    private void clearFields() {
        // Clearing a non-empty field fires its watcher's empty-text branch, which calls this
        // method again. The calls therefore nest before this outer pass reaches the later fields.
        picometersInput.getText().clear();
        angstromsInput.getText().clear();
        nanometersInput.getText().clear();
        micronsInput.getText().clear();
        millimetersInput.getText().clear();
        centimetersInput.getText().clear();
        decimetersInput.getText().clear();
        metersInput.getText().clear();
        kilometersInput.getText().clear();
        inchesInput.getText().clear();
        feetInput.getText().clear();
        yardsInput.getText().clear();
        milesInput.getText().clear();
        furlongsInput.getText().clear();
        lightYearsInput.getText().clear();
    }
    /**
     * Writes every metric field from baseValue, which must be in meters at this point. source
     * names the field being typed into, so that field is not overwritten while it is edited.
     * Imperial tags such as "in" match nothing here, so every metric field is written.
     */
    private void setMetricValues(String source) {
        // Results go through toString, which can give scientific notation, for example "1E+12"
        // picometers for 1 m. The BigDecimal parser in the watchers accepts that form back.
        if (!source.equals("pm")) picometersInput.setText(this.baseValue.multiply(new BigDecimal("1E12"), this.mathContext).toString());
        // Example: 1 m gives 1E+10 angstroms, because the factor's negative scale carries into the
        // product's toString.
        if (!source.equals("angstroms")) angstromsInput.setText(this.baseValue.multiply(new BigDecimal("1E10"), this.mathContext).toString());
        // This factor is written out in full with scale 0, so it does not push results into
        // E-notation the way the 1E12 and 1E10 factors do.
        if (!source.equals("nm")) nanometersInput.setText(this.baseValue.multiply(new BigDecimal("1000000000"), this.mathContext).toString());
        if (!source.equals("microns")) micronsInput.setText(this.baseValue.multiply(new BigDecimal("1000000"), this.mathContext).toString());
        if (!source.equals("mm")) millimetersInput.setText(this.baseValue.multiply(new BigDecimal("1000"), this.mathContext).toString());
        if (!source.equals("cm")) centimetersInput.setText(this.baseValue.multiply(new BigDecimal("100"), this.mathContext).toString());
        // BigDecimal multiply keeps the input's scale. Example: 2.5 m gives 25.0 dm, not 25.
        if (!source.equals("dm")) decimetersInput.setText(this.baseValue.multiply(BigDecimal.TEN, this.mathContext).toString());
        // Meters is baseValue itself, so it is shown without the rounding the other fields get
        // from mathContext.
        if (!source.equals("m")) metersInput.setText(this.baseValue.toString());
        // Example: 1500 m gives 1.5 km. A metre value that is not a round thousand still ends in a
        // terminating quotient, so only precision limits it.
        if (!source.equals("km")) kilometersInput.setText(this.baseValue.divide(new BigDecimal("1000"), this.mathContext).toString());

        // Light years are derived from meters at 9.460528E15 m per light year. An imperial source
        // reaches this field only after its yards have been converted to meters.
        if (!source.equals("lightyears")) lightYearsInput.setText(this.baseValue.divide(new BigDecimal("9.460528E15"), this.mathContext).toString());
    }
    /**
     * Writes every imperial field from baseValue, which must be in yards at this point. Metric
     * tags match nothing here, so every imperial field is written.
     */
    private void setImperialValues(String source) {
        // Example: 0.5 yd gives 18.0 in, and the scale of the yard value carries into the inch
        // text.
        if (!source.equals("in")) inchesInput.setText(this.baseValue.multiply(new BigDecimal("36"), this.mathContext).toString());
        if (!source.equals("ft")) feetInput.setText(this.baseValue.multiply(new BigDecimal("3"), this.mathContext).toString());
        // Yards is baseValue itself, so like meters it is shown with no extra rounding step beyond
        // what produced baseValue.
        if (!source.equals("yd")) yardsInput.setText(this.baseValue.toString());
        // Example: 1760 yd gives 1 mi, and 220 yd gives 1 furlong.
        if (!source.equals("mi")) milesInput.setText(this.baseValue.divide(new BigDecimal("1760"), this.mathContext).toString());
        // Example: 440 yd gives 2 furlongs. When the source was metric, baseValue here is already
        // a rounded quotient of 0.9144.
        if (!source.equals("furlongs")) furlongsInput.setText(this.baseValue.divide(new BigDecimal("220"), this.mathContext).toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated unattached, and the fragment's caller attaches the returned root view.
        View rootView = inflater.inflate(R.layout.fragment_unit, container, false);

        // Every card and both separators are appended to this LinearLayout in the order they are
        // created, which fixes the on-screen order of the three groups.
        LinearLayout currentActivity = rootView.findViewById(R.id.unit_fragment);

        // Needed for this fragment to receive onCreateOptionsMenu and onOptionsItemSelected, and
        // so the clearText item.
        setHasOptionsMenu(true);
        // Title ids are 80000 + i and their inputs are 80100 + i. The lookups below depend on that
        // offset of 100 and on these loop counts: 9 metric at 80000, 4 imperial at 80030 and 2
        // others at 80050. Lowering a count leaves a lookup returning null, and its setHint call
        // then fails. Growing a group past the next base (30 for metric, 20 for imperial) would
        // reuse ids.
        for(int i = 0; i < 9; i++) {
            View inflatedView = inflater.inflate(R.layout.cardview, currentActivity, false);
            TextInputLayout title = inflatedView.findViewById(R.id.title);
            // The new id replaces the layout's R.id.title, so from here on only the computed id
            // finds this card's hint.
            title.setId(80000 + i);
            EditText input = inflatedView.findViewById(R.id.einput);
            input.setId(80100 + i);
            currentActivity.addView(inflatedView);
        }
        // The first divider sits between the metric and imperial groups.
        View lineSeparator = new View(this.getActivity());
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
        lineParams.setMargins(0, 50, 0, 0);
        lineSeparator.setLayoutParams(lineParams);
        lineSeparator.setBackgroundColor(this.getResources().getColor(R.color.colorPrimaryDark));
        currentActivity.addView(lineSeparator);
        // The imperial group has 4 cards: hints 80030-80033 and fields 80130-80133.
        for (int i = 0; i < 4; i++) {
            View inflatedView = inflater.inflate(R.layout.cardview, currentActivity, false);
            TextInputLayout title = inflatedView.findViewById(R.id.title);
            title.setId(80030 + i);
            EditText input = inflatedView.findViewById(R.id.einput);
            input.setId(80130 + i);
            currentActivity.addView(inflatedView);
        }
        View lineSeparator2 = new View(this.getActivity());
        // The same LayoutParams object is shared by both separators, so changing its size or
        // margins affects both.
        lineSeparator2.setLayoutParams(lineParams);
        lineSeparator2.setBackgroundColor(this.getResources().getColor(R.color.colorPrimaryDark));
        currentActivity.addView(lineSeparator2);
        // The third group has 2 cards: hints 80050-80051 and fields 80150-80151.
        for (int i = 0; i < 2; i++) {
            View inflatedView = inflater.inflate(R.layout.cardview, currentActivity, false);
            TextInputLayout title = inflatedView.findViewById(R.id.title);
            title.setId(80050 + i);
            EditText input = inflatedView.findViewById(R.id.einput);
            input.setId(80150 + i);
            currentActivity.addView(inflatedView);
        }
        // Metric values
        ((TextInputLayout)currentActivity.findViewById(80000)).setHint("picometers (pm)");
        // Each field id is its hint id plus 100. Assigning a field from the wrong id would pair a
        // unit's watcher with another unit's label.
        picometersInput = currentActivity.findViewById(80100);
        ((TextInputLayout)currentActivity.findViewById(80001)).setHint("angtroms (\u212b)");
        angstromsInput = currentActivity.findViewById(80101);
        ((TextInputLayout)currentActivity.findViewById(80002)).setHint("nanometers (nm))");
        nanometersInput = currentActivity.findViewById(80102);
        ((TextInputLayout)currentActivity.findViewById(80003)).setHint("microns (\u00b5m)");
        micronsInput = currentActivity.findViewById(80103);
        ((TextInputLayout)currentActivity.findViewById(80004)).setHint("millimeters (mm)");
        millimetersInput = currentActivity.findViewById(80104);
        ((TextInputLayout)currentActivity.findViewById(80005)).setHint("centimeters (cm)");
        centimetersInput = currentActivity.findViewById(80105);
        ((TextInputLayout)currentActivity.findViewById(80006)).setHint("decimeters (dm)");
        decimetersInput = currentActivity.findViewById(80106);
        ((TextInputLayout)currentActivity.findViewById(80007)).setHint("meters (m)");
        metersInput = currentActivity.findViewById(80107);
        ((TextInputLayout)currentActivity.findViewById(80008)).setHint("kilometers (km)");
        kilometersInput = currentActivity.findViewById(80108);
        // Imperial values
        ((TextInputLayout)currentActivity.findViewById(80030)).setHint("inches (in)");
        inchesInput = currentActivity.findViewById(80130);
        ((TextInputLayout)currentActivity.findViewById(80031)).setHint("feet (ft)");
        feetInput = currentActivity.findViewById(80131);
        ((TextInputLayout)currentActivity.findViewById(80032)).setHint("yards (yd)");
        yardsInput = currentActivity.findViewById(80132);
        ((TextInputLayout)currentActivity.findViewById(80033)).setHint("miles (mi)");
        milesInput = currentActivity.findViewById(80133);
        // Weird values
        ((TextInputLayout)currentActivity.findViewById(80050)).setHint("furlongs");
        // The furlongs watcher multiplies by 220 into yards, so it follows the imperial order even
        // though it sits in the third group.
        furlongsInput = currentActivity.findViewById(80150);
        ((TextInputLayout)currentActivity.findViewById(80051)).setHint("light years");
        // The light-year watcher multiplies into meters, so it follows the metric order despite
        // its separate group.
        lightYearsInput = currentActivity.findViewById(80151);
        // Setup listeners
        picometersInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every setText call below fires the watcher of the field it writes to. A
                // non-empty change therefore only recomputes when this field has focus. Without
                // that check, each written field would reparse its own text and write back into
                // the others, including this one. An empty field clears all fields whether or not
                // it has focus.
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && picometersInput.hasFocus()) {
                    try {
                        // Example: 5E11 pm → 0.5 m.
                        baseValue = new BigDecimal(s.toString()).divide(new BigDecimal("1E12"), mathContext);
                    } catch (NumberFormatException e) {
                        // Text that is not a number, such as a lone "-" or ".", falls back to
                        // zero, so every other field shows 0 instead of the watcher throwing.
                        baseValue = BigDecimal.ZERO;
                    }
                    // Metric fields must be filled while baseValue is still in meters. The next
                    // line turns it into yards, so swapping these steps would write yard figures
                    // into the metric fields. Example: 1 m shows as 1 in the meters field, then
                    // becomes 1/0.9144 ≈ 1.0936 yd for the imperial fields.
                    setMetricValues("pm");
                    baseValue = baseValue.divide(new BigDecimal("0.9144"), mathContext);
                    setImperialValues("pm");

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        angstromsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && angstromsInput.hasFocus()) {
                    try {
                        // Example: 1E10 angstroms becomes 1 m, and then 1/0.9144 of a yard on the
                        // imperial side.
                        baseValue = new BigDecimal(s.toString()).divide(new BigDecimal("1E10"), mathContext);
                    } catch (NumberFormatException e) {
                        baseValue = BigDecimal.ZERO;
                    }
                    setMetricValues("angstroms");
                    baseValue = baseValue.divide(new BigDecimal("0.9144"), mathContext);
                    setImperialValues("angstroms");

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nanometersInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && nanometersInput.hasFocus()) {
                    try {
                        // Example: 1 nm becomes 1E-9 m, so the meters field shows E-notation for
                        // small inputs.
                        baseValue = new BigDecimal(s.toString()).divide(new BigDecimal("1000000000"), mathContext);
                    } catch (NumberFormatException e) {
                        baseValue = BigDecimal.ZERO;
                    }
                    setMetricValues("nm");
                    baseValue = baseValue.divide(new BigDecimal("0.9144"), mathContext);
                    setImperialValues("nm");

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        micronsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && micronsInput.hasFocus()) {
                    try {
                        // Example: 2500 microns becomes 0.0025 m, then about 0.002734 yd after the
                        // 0.9144 division.
                        baseValue = new BigDecimal(s.toString()).divide(new BigDecimal("1000000"), mathContext);
                    } catch (NumberFormatException e) {
                        baseValue = BigDecimal.ZERO;
                    }
                    setMetricValues("microns");
                    baseValue = baseValue.divide(new BigDecimal("0.9144"), mathContext);
                    setImperialValues("microns");

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        millimetersInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && millimetersInput.hasFocus()) {
                    try {
                        // Example: 914.4 mm becomes 0.9144 m, which then divides to exactly 1 yd,
                        // giving 36 in and 3 ft.
                        baseValue = new BigDecimal(s.toString()).divide(new BigDecimal("1000"), mathContext);
                    } catch (NumberFormatException e) {
                        baseValue = BigDecimal.ZERO;
                    }
                    setMetricValues("mm");
                    baseValue = baseValue.divide(new BigDecimal("0.9144"), mathContext);
                    setImperialValues("mm");

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        centimetersInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && centimetersInput.hasFocus()) {
                    try {
                        // Example: 30.48 cm becomes 0.3048 m, then one third of a yard rounded to
                        // mathContext. The feet field therefore shows a run of 9s rather than
                        // exactly 1.
                        baseValue = new BigDecimal(s.toString()).divide(new BigDecimal("100"), mathContext);
                    } catch (NumberFormatException e) {
                        baseValue = BigDecimal.ZERO;
                    }
                    setMetricValues("cm");
                    baseValue = baseValue.divide(new BigDecimal("0.9144"), mathContext);
                    setImperialValues("cm");

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        decimetersInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && decimetersInput.hasFocus()) {
                    try {
                        // Example: 5 dm becomes 0.5 m, which is also what the meters field shows.
                        baseValue = new BigDecimal(s.toString()).divide(BigDecimal.TEN, mathContext);
                    } catch (NumberFormatException e) {
                        baseValue = BigDecimal.ZERO;
                    }
                    setMetricValues("dm");
                    baseValue = baseValue.divide(new BigDecimal("0.9144"), mathContext);
                    setImperialValues("dm");

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        metersInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && metersInput.hasFocus()) {
                    try {
                        // Meters and yards apply mathContext while parsing, so input longer than
                        // its precision is rounded before anything is shown. The other fields
                        // round only at their first multiply or divide.
                        baseValue = new BigDecimal(s.toString(), mathContext);
                    } catch (NumberFormatException e) {
                        baseValue = BigDecimal.ZERO;
                    }
                    setMetricValues("m");
                    // Example: 0.9144 m gives exactly 1 yd here, so the imperial side shows 36 in
                    // and 3 ft.
                    baseValue = baseValue.divide(new BigDecimal("0.9144"), mathContext);
                    setImperialValues("m");

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        kilometersInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && kilometersInput.hasFocus()) {
                    try {
                        // Example: 1 km → 1000 m → 1000/0.9144 ≈ 1093.61 yd.
                        baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1000"), mathContext);
                    } catch (NumberFormatException e) {
                        baseValue = BigDecimal.ZERO;
                    }
                    setMetricValues("km");
                    // The km field is skipped by setMetricValues but still gets every imperial
                    // value from this division.
                    baseValue = baseValue.divide(new BigDecimal("0.9144"), mathContext);
                    setImperialValues("km");

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inchesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && inchesInput.hasFocus()) {
                    try {
                        // Example: 18 in → 0.5 yd → 0.4572 m.
                        baseValue = new BigDecimal(s.toString()).divide(new BigDecimal("36"), mathContext);
                    } catch (NumberFormatException e) {
                        baseValue = BigDecimal.ZERO;
                    }
                    // Imperial sources run in the opposite order. Imperial fields are filled from
                    // yards first, then baseValue is multiplied by 0.9144 into meters for the
                    // metric and light-year fields. Example: 36 in → 1 yd → 0.9144 m.
                    setImperialValues("in");
                    baseValue = baseValue.multiply(new BigDecimal("0.9144"), mathContext);
                    setMetricValues("in");

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        feetInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && feetInput.hasFocus()) {
                    try {
                        // Example: 6 ft → 2 yd → 1.8288 m.
                        baseValue = new BigDecimal(s.toString()).divide(new BigDecimal("3"), mathContext);
                    } catch (NumberFormatException e) {
                        baseValue = BigDecimal.ZERO;
                    }
                    setImperialValues("ft");
                    baseValue = baseValue.multiply(new BigDecimal("0.9144"), mathContext);
                    setMetricValues("ft");

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        yardsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && yardsInput.hasFocus()) {
                    try {
                        // Parsed the same way as meters. Example: 1 yd then fills 36 in, 3 ft, and
                        // 0.9144 m on the metric side.
                        baseValue = new BigDecimal(s.toString(), mathContext);
                    } catch (NumberFormatException e) {
                        baseValue = BigDecimal.ZERO;
                    }
                    setImperialValues("yd");
                    // 0.9144 is exact, so the meters result only rounds here when the product has
                    // more digits than mathContext's precision. Example: 1 yd gives 0.9144 m.
                    baseValue = baseValue.multiply(new BigDecimal("0.9144"), mathContext);
                    setMetricValues("yd");

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        milesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && milesInput.hasFocus()) {
                    try {
                        // Example: 1 mi → 1760 yd → 1609.344 m.
                        baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("1760"), mathContext);
                    } catch (NumberFormatException e) {
                        baseValue = BigDecimal.ZERO;
                    }
                    setImperialValues("mi");
                    // Example: 1 mi gives 1760 yd, which multiplies to 1609.344 m, then 1.609344
                    // km.
                    baseValue = baseValue.multiply(new BigDecimal("0.9144"), mathContext);
                    setMetricValues("mi");

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        furlongsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && furlongsInput.hasFocus()) {
                    try {
                        // Example: 2 furlongs → 440 yd → 402.336 m.
                        baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("220"), mathContext);
                    } catch (NumberFormatException e) {
                        baseValue = BigDecimal.ZERO;
                    }
                    setImperialValues("furlongs");
                    // Example: 2 furlongs give 440 yd, which is 0.25 mi on the imperial side
                    // before this multiply produces meters.
                    baseValue = baseValue.multiply(new BigDecimal("0.9144"), mathContext);
                    setMetricValues("furlongs");

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lightYearsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else if (s.length() != 0 && lightYearsInput.hasFocus()) {
                    try {
                        // Light years convert to meters first, unlike the other non-metric fields,
                        // so this watcher follows the metric order: metric fields, then division
                        // by 0.9144 for imperial.
                        baseValue = new BigDecimal(s.toString()).multiply(new BigDecimal("9.460528E15"), mathContext);
                    } catch (NumberFormatException e) {
                        baseValue = BigDecimal.ZERO;
                    }
                    setMetricValues("lightyears");
                    // Example: 1 light year becomes 9.460528E15 m, then about 1.0346E16 yd on the
                    // imperial side.
                    baseValue = baseValue.divide(new BigDecimal("0.9144"), mathContext);
                    setImperialValues("lightyears");

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // All watchers are attached before the view is returned, so they handle the first edit.
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the shared main menu that holds the clearText item.
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Fields are cleared only for clearText. Every item, including that one, is still passed
        // on to the superclass method.
        if (item.getItemId() == R.id.clearText) {
            clearFields();
        }
        return super.onOptionsItemSelected(item);
    }
}
