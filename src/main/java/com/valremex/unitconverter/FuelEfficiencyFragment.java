/*
 * Shows five fuel-efficiency fields and keeps them in step. Typing into one field converts its
 * text to kilometers per liter, stores that in the shared value field, and then updateOtherFields
 * rewrites the other four fields from it. Each watcher acts only while its own field has focus, so
 * the setText calls made by updateOtherFields do not start new conversions. Emptying a field, or
 * picking the clearText menu item, clears all five fields. The inputs come from a repeated card
 * layout and get numeric ids so each one can be found again.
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

public class FuelEfficiencyFragment extends Fragment {
    EditText kmPerLiterInput;
    EditText l100kmInput;
    EditText mpgInput;
    EditText milesPerLiterInput;
    EditText kmPerGallonInput;

    /**
     * Rounding context for every divide and multiply below; its precision is set in MainActivity.
     */
    MathContext mathContext = MainActivity.mathContext;
    /**
     * The common base value in km/L. Each watcher must assign it before calling updateOtherFields,
     * which reads it.
     */
    BigDecimal value;


    private void clearFields(){
        kmPerLiterInput.getText().clear();
        mpgInput.getText().clear();
        l100kmInput.getText().clear();
        milesPerLiterInput.getText().clear();
        kmPerGallonInput.getText().clear();
    }

    /**
     * Derives every unit from value. For example, value 10 gives mpg 23.52146, L/100 km 10, mi/L
     * 10 / 1.609344 ≈ 6.2137 and km/gal 37.85412. The field named by sourceField is left as typed,
     * so the user's text is not overwritten while they edit it.
     */
    private void updateOtherFields(String sourceField){
        //sourceField contains the name of the field whose listener called updateOtherFields
        //it will not be changed.

        if (!sourceField.equals("kml"))
            kmPerLiterInput.setText(value.toString());
        // "mgal" is the tag the mpg watcher passes.
        if (!sourceField.equals("mgal"))
            mpgInput.setText(value.multiply(new BigDecimal("2.352146"), mathContext).toString());
        if (!sourceField.equals("l100km"))
            //liters per 100 km is the reciprocal of km per liter; zero stays zero
            l100kmInput.setText(value.signum() == 0 ? "0" : new BigDecimal("100").divide(value, mathContext).toString());
        if (!sourceField.equals("ml"))
            milesPerLiterInput.setText(value.divide(new BigDecimal("1.609344"), mathContext).toString());
        if (!sourceField.equals("kmgal"))
            kmPerGallonInput.setText(value.multiply(new BigDecimal("3.785412"),mathContext).toString());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_unit only provides the container; the unit cards are added below.
        View v = inflater.inflate(R.layout.fragment_unit, container, false);
        LinearLayout linearLayout = v.findViewById(R.id.unit_fragment);

        // Without this, onCreateOptionsMenu is not called and the clear item does not appear.
        this.setHasOptionsMenu(true);

        // Adds one card per unit. Layout ids are 80000+i and input ids are 80100+i, so index i
        // ties a hint to its input. The lookups below depend on this order.
        for (int i = 0; i < 5; i++) {
            View child = inflater.inflate(R.layout.cardview, linearLayout, false);
            TextInputLayout title = child.findViewById(R.id.title);
            // Every card inflates with the same R.id values, so ids are reassigned; otherwise
            // findViewById would return the first matching card.
            title.setId(80000 + i);
            EditText einput = child.findViewById(R.id.einput);
            einput.setId(80100 + i);
            linearLayout.addView(child);
        }

        //link the input fields and their associated layouts;
        //set hints for the layouts
        ((TextInputLayout) linearLayout.findViewById(80000)).setHint("kilometers per liter (km/L)");
        kmPerLiterInput = linearLayout.findViewById(80100);

        ((TextInputLayout) linearLayout.findViewById(80001)).setHint("miles per US gallon (mi/gal) (mpg)");
        mpgInput = linearLayout.findViewById(80101);

        ((TextInputLayout) linearLayout.findViewById(80002)).setHint("litres pre hundred kilometers (L/100 km)");
        l100kmInput = linearLayout.findViewById(80102);

        ((TextInputLayout) linearLayout.findViewById(80003)).setHint("miles per liter (mi/L)");
        milesPerLiterInput = linearLayout.findViewById(80103);

        ((TextInputLayout) linearLayout.findViewById(80004)).setHint("kilometers per US gallon (km/gal)");
        kmPerGallonInput = linearLayout.findViewById(80104);




        //create watchers for the input fields
        //updateOtherFields fills the other fields with converted values
        kmPerLiterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field clears all five, so no stale converted values remain.
                if (s.length() == 0) {
                    clearFields();
                }else if (s.length() != 0 && kmPerLiterInput.hasFocus()) {
                    try {
                        value = new BigDecimal(s.toString());
                    } catch (NumberFormatException ignored) {
                        value = BigDecimal.ZERO;
                    }
                    //leave kilometers per liter unchanged
                    updateOtherFields("kml");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mpgInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                }else if (s.length() !=0 && mpgInput.hasFocus()) {
                    try {
                        // mpg divided by 2.352146 gives km/L. For example, 30 mpg ≈ 12.754 km/L.
                        value = new BigDecimal(s.toString()).divide(new BigDecimal("2.352146"), mathContext);
                    } catch (NumberFormatException ignored) {
                        value = BigDecimal.ZERO;
                    }
                    //leave miles per gallon unchanged
                    updateOtherFields("mgal");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        l100kmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                }else if (s.length() != 0 && l100kmInput.hasFocus()) {
                    try {
                        // For example, 8 L/100 km gives 100 / 8 = 12.5 km/L.
                        BigDecimal litersPer100km = new BigDecimal(s.toString());
                        //km per liter is the reciprocal of liters per 100 km; zero stays zero
                        value = litersPer100km.signum() == 0 ? litersPer100km : new BigDecimal("100").divide(litersPer100km, mathContext);
                    } catch (NumberFormatException ignored) {
                        value = BigDecimal.ZERO;
                    }
                    //leave liters per 100 km unchanged
                    updateOtherFields("l100km");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        milesPerLiterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                }else if (s.length() != 0 && milesPerLiterInput.hasFocus()) {
                    try {
                        // One mile is 1.609344 km, so 10 mi/L becomes 16.09344 km/L.
                        value = new BigDecimal(s.toString()).multiply(new BigDecimal("1.609344"), mathContext);
                    } catch (NumberFormatException ignored) {
                        value = BigDecimal.ZERO;
                    }
                    //leave miles per liter unchanged
                    updateOtherFields("ml");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        kmPerGallonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                }else if (s.length() != 0 && kmPerGallonInput.hasFocus()) {
                    try {
                        // A US gallon is 3.785412 L here, so 37.85412 km/gal becomes 10 km/L.
                        value = new BigDecimal(s.toString()).divide(new BigDecimal("3.785412"), mathContext);
                    } catch (NumberFormatException ignored) {
                        value = BigDecimal.ZERO;
                    }
                    //leave km per gallon unchanged
                    updateOtherFields("kmgal");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // menu_main provides the clearText item handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu,menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.clearText) {
            // Clears the focused field as well, because clearFields does not skip any of the five.
            clearFields();
        }
        // Returns the superclass result instead of true, so the selection is not reported as
        // handled here.
        return super.onOptionsItemSelected(menuItem);
    }


}
