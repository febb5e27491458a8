/*
 * Builds a volume converter screen with nine fields and keeps them in step. Typing in any one
 * field converts the entry into a single litre value, then rewrites every other field from that
 * value. Cards are inflated at runtime and given fixed numeric ids, which onCreateView then uses
 * to find each card again, set its hint and bind it to a field. Each field's TextWatcher acts only
 * while that field has focus, so the setText calls made by updateOtherUnits start no further
 * conversions. Emptying any field, or choosing the clear menu item, empties all nine.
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
 * Fragment that owns the nine input fields and the shared litre value they are all converted
 * through.
 */
public class VolumeFragment extends Fragment {

    /**
     * Bound in onCreateView by id lookup and null until then, so clearAllInputs and
     * updateOtherUnits must not run before that method has finished.
     */
    EditText cubicMillimetersInput;
    EditText millilitersInput;
    EditText litersInput;
    EditText cubicMetersInput;
    EditText cubicHectometersInput;
    EditText cubicInchesInput;
    EditText cubicFeetInput;
    EditText usGallonsInput;
    EditText imperialGallonsInput;
    /**
     * Precision and rounding for every divide and multiply. A quotient such as 1 divided by
     * 3.785412 has no exact decimal form, and BigDecimal.divide without a MathContext would throw
     * ArithmeticException.
     */
    MathContext mathContext;
    /**
     * Current volume in litres, shared by all nine listeners. It is null until the first non-empty
     * edit, and updateOtherUnits reads it only after a listener has set it.
     */
    BigDecimal baseValue;

    public VolumeFragment () {
       // The reference is copied once at construction, so this instance keeps whatever MathContext
       // the static field held at that moment.
       mathContext  = MainActivity.mathContext;
    }

    /**
     * Empties every field. It is called when any field becomes empty and from the clear menu item,
     * so no field is left showing a number the others no longer match.
     */
    private void clearAllInputs () {
        //cubic millimetres, millilitres, litres, cubic metres, cubic hectometers, cubic inches, cubic feet,
        //US gallons, imperial gallons

        cubicMillimetersInput.getText().clear();
        millilitersInput.getText().clear();
        litersInput.getText().clear();
        cubicMetersInput.getText().clear();
        cubicHectometersInput.getText().clear();
        cubicInchesInput.getText().clear();
        cubicFeetInput.getText().clear();
        usGallonsInput.getText().clear();
        imperialGallonsInput.getText().clear();
    }

    /**
     * Writes each field except the one named by triggeredField from baseValue, multiplying for
     * units smaller than a litre and dividing for larger ones. For example, baseValue 2 gives
     * 2000000 mm³, 2000 mL, 0.002 m³ and 122.047488 in³. The tags must match exactly the strings
     * the listeners pass. Skipping the source field leaves the user's own text and cursor
     * untouched, and each setText here fires that field's watcher, which returns early because the
     * field lacks focus.
     */
    private void updateOtherUnits (String triggeredField) {

        //the base value is held in litres; every field except the one being edited is derived from it

        if (!triggeredField.equals("millimeters"))
        cubicMillimetersInput.setText(baseValue.multiply(new BigDecimal("1000000"), mathContext).toString());
        if (!triggeredField.equals("milliliters"))
        millilitersInput.setText(baseValue.multiply(new BigDecimal("1"+"000"), mathContext).toString());
        if (!triggeredField.equals("liters"))
        litersInput.setText(baseValue.toString());
        // The cubic metres field uses the tag "meter", the same string its listener passes.
        if (!triggeredField.equals("meter"))
        cubicMetersInput.setText(baseValue.divide(new BigDecimal("1000"), mathContext).toString());
        // One cubic hectometre is 10^9 litres, so 2 L becomes 2E-9. BigDecimal.toString switches
        // to E notation for results this small, and that text is what the field shows.
        if (!triggeredField.equals("hectometers"))
        cubicHectometersInput.setText(baseValue.divide(new BigDecimal("1"+"000000000"), mathContext).toString());
        // 61.023744 cubic inches per litre, so 0.005 L shows as 0.30511872 in³.
        if (!triggeredField.equals("inches"))
        cubicInchesInput.setText(baseValue.multiply(new BigDecimal("61.023744"), mathContext).toString());
        // The three remaining constants are litres per cubic foot, US gallon and imperial gallon,
        // hence division here. The matching listeners multiply by the same constants, so a round
        // trip agrees to the MathContext precision.
        if(!triggeredField.equals("feet"))
        cubicFeetInput.setText(baseValue.divide(new BigDecimal("28.316847"), mathContext).toString());
        if(!triggeredField.equals("usgallon"))
        usGallonsInput.setText(baseValue.divide(new BigDecimal("3.785412"), mathContext).toString());
        if(!triggeredField.equals("ukgallon"))
        imperialGallonsInput.setText(baseValue.divide(new BigDecimal("4.54609"), mathContext).toString());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_unit, container, false);
        // Every card is added to this container, and the later findViewById lookups search it by
        // the ids set below.
        LinearLayout linearLayout = view.findViewById(R.id.unit_fragment);
        // Without this call onCreateOptionsMenu is not invoked, and the clear item would not
        // appear.
        setHasOptionsMenu(true);

        //add base layout for metric units
        for (int i = 0; i < 7; i++) {
            View child = inflater.inflate(R.layout.cardview, linearLayout, false);

            TextInputLayout textInputLayout = child.findViewById(R.id.title);
            // Each copy of cardview otherwise carries the same R.id.title and R.id.einput, and a
            // lookup would return only the first match, so each card gets a distinct id.
            textInputLayout.setId(80000 + i);

            EditText editText = child.findViewById(R.id.einput);
            editText.setId(80100 + i);

            linearLayout.addView(child);
        }

        //add deviding horizontal line for better readability
        View horiz = new View(getActivity());
        // A full-width bar 5 pixels tall, placed 50 pixels below the card above it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
        layoutParams.setMargins(0, 50, 0, 0);
        horiz.setLayoutParams(layoutParams);
        horiz.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        linearLayout.addView(horiz);

        //add 2 more imperial required measurement views
        for (int i = 0; i < 2; i++) {
            View child = inflater.inflate(R.layout.cardview, linearLayout, false);

            TextInputLayout textInputLayout = child.findViewById(R.id.title);
            textInputLayout.setId(80030 + i);

            EditText editText = child.findViewById(R.id.einput);
            editText.setId(80130 + i);

            linearLayout.addView(child);
        }

        //look up the added views by the ids assigned above and set hint values

        //metric specific layout
        ((TextInputLayout) linearLayout.findViewById(80000)).setHint("cubic millimeters (mm\u00B3)");
        // These casts and field assignments depend on the id ranges above. Changing a loop count
        // or offset without updating these lookups leaves a field null.
        cubicMillimetersInput = linearLayout.findViewById(80100);

        ((TextInputLayout) linearLayout.findViewById(80001)).setHint("millilitres (mL)");
        millilitersInput = linearLayout.findViewById(80101);

        ((TextInputLayout) linearLayout.findViewById(80002)).setHint("litres (L)");
        litersInput = linearLayout.findViewById(80102);

        ((TextInputLayout) linearLayout.findViewById(80003)).setHint("cubic meters (m\u00B3)");
        cubicMetersInput = linearLayout.findViewById(80103);

        ((TextInputLayout) linearLayout.findViewById(80004)).setHint("cubic hectometers (hm\u00B3)");
        cubicHectometersInput = linearLayout.findViewById(80104);

        //imperial specific layout
        ((TextInputLayout) linearLayout.findViewById(80005)).setHint("cubic inches (in\u00B3)");
        cubicInchesInput = linearLayout.findViewById(80105);

        ((TextInputLayout) linearLayout.findViewById(80006)).setHint("cubic feet (ft\u00B3)");
        cubicFeetInput = linearLayout.findViewById(80106);

        ((TextInputLayout) linearLayout.findViewById(80030)).setHint("U.S. gallons (gal)");
        usGallonsInput = linearLayout.findViewById(80130);

        ((TextInputLayout) linearLayout.findViewById(80031)).setHint("Imperial gallons (gal)");
        imperialGallonsInput = linearLayout.findViewById(80131);

        //add text change listener to each of the views
        cubicMillimetersInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // When a field's text becomes empty, all nine are cleared. The method returns
                // before parsing because new BigDecimal("") would throw.
                if (s.length() == 0) {
                    clearAllInputs();
                    return;
                }

                // The focus test separates typing from the setText calls in updateOtherUnits. Only
                // the focused field recomputes baseValue, so a programmatic update does not feed
                // back into another conversion.
                if (s.length() != 0 && cubicMillimetersInput.hasFocus()) {
                    //is number
                    try {
                        // Text that BigDecimal cannot parse, such as a lone "-" or ".", throws
                        // NumberFormatException. The catch then sets baseValue to zero, so the
                        // other fields show zero results rather than stale values.
                        BigDecimal value = new BigDecimal(s.toString());
                        //store as litres.
                        baseValue = value.divide(new BigDecimal("1"+"000000"), mathContext);
                    }
                    catch (NumberFormatException e){
                        baseValue = BigDecimal.ZERO;
                    }
                    // Typing 5000 here stores 0.005 L, which then shows as 5 mL and 0.005 L in the
                    // other fields.
                    updateOtherUnits("millimeters");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        millilitersInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearAllInputs();
                    return;
                }

                if (s.length() != 0 && millilitersInput.hasFocus()) {
                    //is number
                    try {
                        BigDecimal value = new BigDecimal(s.toString());
                        //store as litres.
                        baseValue = value.divide(new BigDecimal("1"+"000"), mathContext);
                    }
                    catch (NumberFormatException e){
                        baseValue = BigDecimal.ZERO;
                    }
                    // Same steps as the cubic millimetres listener with a factor of 1000, so 250
                    // mL stores 0.25 L.
                    updateOtherUnits("milliliters");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        litersInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearAllInputs();
                    return;
                }

                if (s.length() != 0 && litersInput.hasFocus()) {
                    //is number
                    try {
                        // Litres are the base unit, so the parsed value is stored unchanged and no
                        // MathContext rounding is applied.
                        BigDecimal value = new BigDecimal(s.toString());
                        //store as litres.
                        baseValue = value;
                    }
                    catch (NumberFormatException e){
                        baseValue = BigDecimal.ZERO;
                    }
                    updateOtherUnits("liters");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cubicMetersInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearAllInputs();
                    return;
                }

                if (s.length() != 0 && cubicMetersInput.hasFocus()) {
                    //is number
                    try {
                        BigDecimal value = new BigDecimal(s.toString());
                        //store as litres.
                        baseValue = value.multiply(new BigDecimal("1"+"000"), mathContext);
                    }
                    catch (NumberFormatException e){
                        baseValue = BigDecimal.ZERO;
                    }
                    // Cubic metres are multiplied by 1000 into litres. The tag "meter" makes
                    // updateOtherUnits skip only this field.
                    updateOtherUnits("meter");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cubicHectometersInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearAllInputs();
                    return;
                }

                if (s.length() != 0 && cubicHectometersInput.hasFocus()) {
                    //is number
                    try {
                        BigDecimal value = new BigDecimal(s.toString());
                        //store as litres.
                        baseValue = value.multiply(new BigDecimal("1"+"000000000"), mathContext);
                    }

                    catch (NumberFormatException e){
                        baseValue = BigDecimal.ZERO;
                    }
                    // There are 10^9 litres per cubic hectometre, so 0.000001 hm³ stores 1000 L.
                    updateOtherUnits("hectometers");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cubicInchesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearAllInputs();
                    return;
                }

                if (s.length() != 0 && cubicInchesInput.hasFocus()) {
                    //is number
                    try {
                        BigDecimal value = new BigDecimal(s.toString());
                        //store as litres.
                        baseValue = value.divide(new BigDecimal("61.023744"), mathContext);
                    }

                    catch (NumberFormatException e){
                        baseValue = BigDecimal.ZERO;
                    }
                    // Dividing by 61.023744 reverses the multiply in updateOtherUnits, so
                    // 122.047488 in³ stores 2 L.
                    updateOtherUnits("inches");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cubicFeetInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearAllInputs();
                    return;
                }

                if (s.length() != 0 && cubicFeetInput.hasFocus()) {
                    //is number
                    try {
                        BigDecimal value = new BigDecimal(s.toString());
                        //store as litres.
                        baseValue = value.multiply(new BigDecimal("28.316847"), mathContext);
                    }

                    catch (NumberFormatException e){
                        baseValue = BigDecimal.ZERO;
                    }
                    // There are 28.316847 litres per cubic foot, so 1 ft³ stores 28.316847 L and
                    // shows close to 1728 in³ after rounding.
                    updateOtherUnits("feet");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        usGallonsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearAllInputs();
                    return;
                }

                if (s.length() != 0 && usGallonsInput.hasFocus()) {
                    //is number
                    try {
                        BigDecimal value = new BigDecimal(s.toString());
                        //store as litres.
                        baseValue = value.multiply(new BigDecimal("3.785412"), mathContext);
                    }

                    catch (NumberFormatException e){
                        baseValue = BigDecimal.ZERO;
                    }
                    // There are 3.785412 litres per US gallon, so 1 gal stores 3.785412 L, which
                    // shows as about 0.833 imperial gallons.
                    updateOtherUnits("usgallon");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imperialGallonsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearAllInputs();
                    return;
                }

                if (s.length() != 0 && imperialGallonsInput.hasFocus()) {
                    //is number
                    try {
                        BigDecimal value = new BigDecimal(s.toString());
                        //store as litres.
                        baseValue = value.multiply(new BigDecimal("4.54609"), mathContext);
                    }

                    catch (NumberFormatException e){
                        baseValue = BigDecimal.ZERO;
                    }
                    // There are 4.54609 litres per imperial gallon, and it is multiplied like the
                    // other units larger than a litre.
                    updateOtherUnits("ukgallon");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The inflated menu is expected to contain the R.id.clearText item handled in
        // onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the clear item is acted on here. Every item, including the clear item, is still
        // passed to super afterwards.
        if (item.getItemId() == R.id.clearText) {
            clearAllInputs();
        }
        return super.onOptionsItemSelected(item);
    }
}
