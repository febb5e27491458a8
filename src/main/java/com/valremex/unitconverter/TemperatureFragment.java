/*
 * Shows four temperature fields, in Celsius, Fahrenheit, kelvin and Rankine, and keeps them in
 * step as the user types. Unlike the speed fragment, there is no shared base unit: each field's
 * watcher parses its own text and computes each of the other three directly with its own formula.
 * Writes to the other fields fire their watchers, which stop early because those fields lack
 * focus. Emptying any field, or choosing the menu's clear item, clears all four. onCreateView must
 * run first, since it assigns the field references.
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

public class TemperatureFragment extends Fragment {

    /**
     * Holds the last parsed input in the unit of the field that was typed in, not in one common
     * unit. No other code reads it.
     */
    BigDecimal value;
    MathContext mathContext = MainActivity.mathContext;
    EditText celsiusField, fahrenheitField, kelvinField, rankineField;

    /**
     * Called on empty input from any watcher and from the clear menu item.
     */
    private void clearFields() {
        celsiusField.getText().clear();
        fahrenheitField.getText().clear();
        kelvinField.getText().clear();
        rankineField.getText().clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_unit, container, false);
        LinearLayout unitFragment = fragmentView.findViewById(R.id.unit_fragment);

        setHasOptionsMenu(true);

        // Builds one group of four cards. Hint layouts get ids 80000 to 80003 and inputs get 80100
        // to 80103, and the lookups below depend on these numbers.
        for (int i = 0; i < 4; i++) {
            View cardview = inflater.inflate(R.layout.cardview, unitFragment, false);
            TextInputLayout textInputLayout = cardview.findViewById(R.id.title);
            EditText eInput = cardview.findViewById(R.id.einput);
            textInputLayout.setId(80000 + i);
            eInput.setId(80100 + i);
            unitFragment.addView(cardview);
        }

        ((TextInputLayout) unitFragment.findViewById(80000)).setHint("Celcius (°C)");
        celsiusField = unitFragment.findViewById(80100);
        ((TextInputLayout) unitFragment.findViewById(80001)).setHint("Fahrenheit (°F)");
        fahrenheitField = unitFragment.findViewById(80101);
        ((TextInputLayout) unitFragment.findViewById(80002)).setHint("kelvins (K)");
        kelvinField = unitFragment.findViewById(80102);
        ((TextInputLayout) unitFragment.findViewById(80003)).setHint("Rankine (°Ra)");
        rankineField = unitFragment.findViewById(80103);

        // Every watcher checks for empty text first, then for focus, then parses and writes the
        // other three fields.
        celsiusField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else {
                    // Skips changes made by code, so setText on this field from another watcher
                    // does not start a loop.
                    if (!celsiusField.hasFocus()) return;
                    try {
                        value = new BigDecimal(s.toString(), mathContext);
                        // F = C × 1.8 + 32; 100 becomes 212.0.
                        fahrenheitField.setText(
                                value.multiply(new BigDecimal("1.8"), mathContext)
                                        .add(new BigDecimal("32"), mathContext)
                                        .toString()
                        );
                        // K = C + 273.15; 100 becomes 373.15.
                        kelvinField.setText(
                                value.add(new BigDecimal("273.15"), mathContext)
                                        .toString()
                        );
                        // Rankine is Fahrenheit plus 459.67, so 100 °C becomes 212.0 + 459.67 =
                        // 671.67.
                        rankineField.setText(
                                value.multiply(new BigDecimal("1.8"), mathContext)
                                        .add(new BigDecimal("32"), mathContext)
                                        .add(new BigDecimal("459.67"), mathContext)
                                        .toString()
                        );
                    } catch (NumberFormatException e) {
                        // A parse failure throws before any setText, so the other fields keep
                        // their previous text.
                        value = BigDecimal.ZERO;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        fahrenheitField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else {
                    if (!fahrenheitField.hasFocus()) return;
                    try {
                        value = new BigDecimal(s.toString(), mathContext);
                        // Celsius = (F - 32) × 5 / 9, with the division rounded by mathContext;
                        // 212 becomes 100.
                        celsiusField.setText(
                                value.subtract(new BigDecimal("32"), mathContext)
                                        .multiply(new BigDecimal("5"), mathContext)
                                        .divide(new BigDecimal("9"), mathContext)
                                        .toString()
                        );
                        // Goes through Celsius and then adds 273.15.
                        kelvinField.setText(
                                value.subtract(new BigDecimal("32"), mathContext)
                                        .multiply(new BigDecimal("5"), mathContext)
                                        .divide(new BigDecimal("9"), mathContext)
                                        .add(new BigDecimal("273.15"), mathContext)
                                        .toString()
                        );
                        // Fahrenheit and Rankine differ by a constant offset of 459.67.
                        rankineField.setText(
                                value.add(new BigDecimal("459.67"), mathContext).
                                        toString()
                        );
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        kelvinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else {
                    if (!kelvinField.hasFocus()) return;
                    try {
                        value = new BigDecimal(s.toString(), mathContext);
                        // Subtracting 273.15 gives Celsius, and the next two formulas build on
                        // that same step.
                        celsiusField.setText(
                                value.subtract(new BigDecimal("273.15"), mathContext)
                                        .toString()
                        );
                        fahrenheitField.setText(
                                value.subtract(new BigDecimal("273.15"), mathContext)
                                        .multiply(new BigDecimal("1.8"), mathContext)
                                        .add(new BigDecimal("32"), mathContext)
                                        .toString()
                        );
                        rankineField.setText(
                                value.subtract(new BigDecimal("273.15"), mathContext)
                                        .multiply(new BigDecimal("1.8"), mathContext)
                                        .add(new BigDecimal("32"), mathContext)
                                        .add(new BigDecimal("459.67"), mathContext)
                                        .toString()
                        );
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        rankineField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else {
                    if (!rankineField.hasFocus()) return;
                    try {
                        value = new BigDecimal(s.toString(), mathContext);
                        // Reverses the Rankine offset, then applies the Fahrenheit-to-Celsius
                        // formula. For example 671.67 becomes 212.00, then 180.00, then 900.00,
                        // then 100.
                        celsiusField.setText(
                                value.subtract(new BigDecimal("459.67"), mathContext)
                                        .subtract(new BigDecimal("32"), mathContext)
                                        .multiply(new BigDecimal("5"), mathContext)
                                        .divide(new BigDecimal("9"), mathContext)
                                        .toString()
                        );
                        kelvinField.setText(
                                value.subtract(new BigDecimal("459.67"), mathContext)
                                        .subtract(new BigDecimal("32"), mathContext)
                                        .multiply(new BigDecimal("5"), mathContext)
                                        .divide(new BigDecimal("9"), mathContext)
                                        .add(new BigDecimal("273.15"), mathContext)
                                        .toString()
                        );
                        // Rankine minus 459.67 gives Fahrenheit directly.
                        fahrenheitField.setText(
                                value.subtract(new BigDecimal("459.67"), mathContext).
                                        toString()
                        );
                    } catch (NumberFormatException e) {
                        // The other fields keep their last values, as in the other three watchers.
                        value = BigDecimal.ZERO;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu m, MenuInflater i) {
        // Adds the main menu with its clearText item; setHasOptionsMenu in onCreateView is needed
        // for this to be called.
        i.inflate(R.menu.menu_main, m);
        super.onCreateOptionsMenu(m, i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clears all four fields, then defers to the superclass for the return value.
        if (item.getItemId() == R.id.clearText) {
            clearFields();
        }
        return super.onOptionsItemSelected(item);
    }
}
