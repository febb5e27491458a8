/*
 * Shows nine speed fields in three groups split by divider lines and keeps them in step as the
 * user types. Each field's watcher turns the typed text into meters per second, stores it in the
 * shared value field, and calls convertFrom with a short tag for its own unit. convertFrom then
 * rewrites every other field from that one value. Those writes fire the other fields' watchers,
 * which stop early because only the field being typed in has focus. Emptying any field, or
 * choosing the menu's clear item, clears all nine. onCreateView must run before anything else
 * touches the fields, because it assigns all of them.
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

public class SpeedFragment extends Fragment {

    /**
     * Last entered speed converted to meters per second; every watcher writes it before calling
     * convertFrom, and convertFrom reads it.
     */
    BigDecimal value;
    /**
     * Rounding settings taken from MainActivity and used for every parse and every arithmetic step
     * here.
     */
    MathContext mathContext = MainActivity.mathContext;
    /**
     * Assigned in onCreateView by looking up the generated view ids, so they are null until that
     * method has run.
     */
    EditText metersPerSecondField, metersPerMinuteField, metersPerHourField, kilometersPerSecondField, kilometersPerMinuteField,
            kilometersPerHourField, feetPerSecondField, milesPerHourField, speedOfLightField;

    /**
     * Empties the text of all nine fields without checking focus; used by the clear menu item and
     * whenever a field becomes empty.
     */
    private void clearFields() {
        metersPerSecondField.getText().clear();
        metersPerMinuteField.getText().clear();
        metersPerHourField.getText().clear();
        kilometersPerSecondField.getText().clear();
        kilometersPerMinuteField.getText().clear();
        kilometersPerHourField.getText().clear();
        feetPerSecondField.getText().clear();
        milesPerHourField.getText().clear();
        speedOfLightField.getText().clear();
    }

    /**
     * Writes every field except the one named by the tag, so the text the user is typing is never
     * replaced under the cursor. Each branch scales value, which is in m/s, by a fixed factor. For
     * example, with value 10 the fields show 600 m/min, 36000 m/h, 0.01 km/s, 0.60 km/min and 36.0
     * km/h.
     */
    private void convertFrom(String from) {
        // The tags must match the strings the watchers pass; an unknown tag would rewrite all nine
        // fields, including the source field.
        if (!from.equals("ms")) {
            metersPerSecondField.setText(value.toString());
        }
        if (!from.equals("mmin")) {
            metersPerMinuteField.setText(value.multiply(new BigDecimal("60"), mathContext).toString());
        }
        if (!from.equals("mh")) {
            metersPerHourField.setText(value.multiply(new BigDecimal("3600"), mathContext).toString());
        }
        if (!from.equals("kms")) {
            // One km/s is 1000 m/s, so this divides instead of multiplying.
            kilometersPerSecondField.setText(value.divide(new BigDecimal("1000"), mathContext).toString());
        }
        if (!from.equals("kmmin")) {
            // 60 seconds divided by 1000 meters gives 0.06 km/min per m/s.
            kilometersPerMinuteField.setText(value.multiply(new BigDecimal("0.06"), mathContext).toString());
        }
        if (!from.equals("kmh")) {
            kilometersPerHourField.setText(value.multiply(new BigDecimal("3.6"), mathContext).toString());
        }
        if (!from.equals("fts")) {
            // Feet per second per meter per second; 10 m/s shows as about 32.8084 ft/s.
            feetPerSecondField.setText(value.multiply(new BigDecimal("3.28084"), mathContext).toString());
        }
        if (!from.equals("mih")) {
            // Miles per hour per meter per second; 10 m/s shows as about 22.36936 mi/h.
            milesPerHourField.setText(value.multiply(new BigDecimal("2.236936"), mathContext).toString());
        }
        if (!from.equals("c")) {
            // Dividing by the speed of light in m/s expresses the speed as a fraction of c,
            // rounded by mathContext.
            speedOfLightField.setText(value.divide(new BigDecimal("299792458"), mathContext).toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle s) {
        // The layout is inflated with attachToRoot false; the fragment returns it and the host
        // attaches it.
        View v = i.inflate(R.layout.fragment_unit, c, false);
        LinearLayout unitFragment = v.findViewById(R.id.unit_fragment);

        // Without this call Android does not call onCreateOptionsMenu, and the clear item does not
        // appear.
        setHasOptionsMenu(true);

        // First group: m/s, m/min and m/h. Each card's hint layout gets id 80000+j and its input
        // gets 80100+j. The fixed ids replace the shared ids from the card layout, so each card
        // can be looked up on its own below.
        for (int j = 0; j < 3; j++) {
            View cardview = i.inflate(R.layout.cardview, unitFragment, false);
            TextInputLayout textInputLayout = cardview.findViewById(R.id.title);
            EditText eInput = cardview.findViewById(R.id.einput);
            textInputLayout.setId(80000 + j);
            eInput.setId(80100 + j);
            unitFragment.addView(cardview);
        }

        // Divider line between unit groups
        View view = new View(getActivity());
        // Height of 5 pixels with a 50 pixel top margin. The same params object is reused for the
        // second divider, so both look the same.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5);
        layoutParams.setMargins(0, 50, 0, 0);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        unitFragment.addView(view);

        // Second group: km/s, km/min and km/h. The ids are offset by 30 so they never overlap the
        // first group's 80000 to 80002 and 80100 to 80102.
        for (int j = 0; j < 3; j++) {
            View cardview = i.inflate(R.layout.cardview, unitFragment, false);
            TextInputLayout textInputLayout = cardview.findViewById(R.id.title);
            EditText eInput = cardview.findViewById(R.id.einput);
            textInputLayout.setId(80030 + j);
            eInput.setId(80130 + j);
            unitFragment.addView(cardview);
        }

        // The second divider goes between the kilometer group and the third group.
        View view1 = new View(getActivity());
        view1.setLayoutParams(layoutParams);
        view1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        unitFragment.addView(view1);

        // Third group: ft/s, mi/h and c, with ids offset by 50.
        for (int j = 0; j < 3; j++) {
            View cardview = i.inflate(R.layout.cardview, unitFragment, false);
            TextInputLayout textInputLayout = cardview.findViewById(R.id.title);
            EditText eInput = cardview.findViewById(R.id.einput);
            textInputLayout.setId(80050 + j);
            eInput.setId(80150 + j);
            unitFragment.addView(cardview);
        }

        ((TextInputLayout) unitFragment.findViewById(80000)).setHint("meters per second (m/s)");
        // Each hint layout id pairs with the input id 100 higher. The lookups here must use the
        // same offsets as the loops above, or findViewById returns null.
        metersPerSecondField = unitFragment.findViewById(80100);
        ((TextInputLayout) unitFragment.findViewById(80001)).setHint("meters per minute (m/min)");
        metersPerMinuteField = unitFragment.findViewById(80101);
        ((TextInputLayout) unitFragment.findViewById(80002)).setHint("meters per hour (m/h)");
        metersPerHourField = unitFragment.findViewById(80102);
        ((TextInputLayout) unitFragment.findViewById(80030)).setHint("kilometers per second(km/s)");
        kilometersPerSecondField = unitFragment.findViewById(80130);
        ((TextInputLayout) unitFragment.findViewById(80031)).setHint("kilometers per minute (km/min)");
        kilometersPerMinuteField = unitFragment.findViewById(80131);
        ((TextInputLayout) unitFragment.findViewById(80032)).setHint("kilometers per hour (km/h)");
        kilometersPerHourField = unitFragment.findViewById(80132);
        ((TextInputLayout) unitFragment.findViewById(80050)).setHint("feets per second (ft/s)");
        feetPerSecondField = unitFragment.findViewById(80150);
        ((TextInputLayout) unitFragment.findViewById(80051)).setHint("miles per hour (mi/h)");
        milesPerHourField = unitFragment.findViewById(80151);
        ((TextInputLayout) unitFragment.findViewById(80052)).setHint("speed of light (c)");
        speedOfLightField = unitFragment.findViewById(80152);

        // All nine watchers follow one pattern: an empty field clears everything, a field without
        // focus is ignored, otherwise the text is parsed, converted to m/s and spread out through
        // convertFrom.
        metersPerSecondField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The empty check comes before the focus check, so clearing any field, even one
                // written by code, clears all nine.
                if (s.length() == 0) {
                    clearFields();
                } else {
                    // Text set by convertFrom on this field lands here without focus. Returning
                    // stops the change from bouncing back and rewriting the other fields.
                    if (!metersPerSecondField.hasFocus()) return;
                    try {
                        // This is the base unit, so the text is parsed straight into value and
                        // rounded to mathContext while parsing.
                        value = new BigDecimal(s.toString(), mathContext);
                    } catch (NumberFormatException e) {
                        // Text that is not a full number, such as "-" or ".", sets value to zero,
                        // so the other fields show zero until the input parses.
                        value = BigDecimal.ZERO;
                    }
                    convertFrom("ms");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        metersPerMinuteField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else {
                    if (!metersPerMinuteField.hasFocus()) return;
                    try {
                        // Converts m/min to m/s by dividing by 60; for example 600 gives 10.
                        value = new BigDecimal(s.toString()).divide(
                                new BigDecimal("60"),
                                mathContext
                        );
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }
                    convertFrom("mmin");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        metersPerHourField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else {
                    if (!metersPerHourField.hasFocus()) return;
                    try {
                        value = new BigDecimal(s.toString()).divide(new BigDecimal("3600"), mathContext);
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }
                    convertFrom("mh");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        kilometersPerSecondField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else {
                    if (!kilometersPerSecondField.hasFocus()) return;
                    try {
                        // One km/s is 1000 m/s; for example 0.01 gives 10.00.
                        value = new BigDecimal(s.toString()).multiply(new BigDecimal("1000"), mathContext);
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }
                    convertFrom("kms");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        kilometersPerMinuteField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else {
                    if (!kilometersPerMinuteField.hasFocus()) return;
                    try {
                        // Undoes the 0.06 factor in convertFrom; for example 0.60 km/min gives 10
                        // m/s.
                        value = new BigDecimal(s.toString()).divide(
                                new BigDecimal("0.06"),
                                mathContext
                        );
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }
                    convertFrom("kmmin");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        kilometersPerHourField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else {
                    if (!kilometersPerHourField.hasFocus()) return;
                    try {
                        // Dividing by 3.6 turns km/h into m/s; for example 36 gives 10.
                        value = new BigDecimal(s.toString()).divide(
                                new BigDecimal("3.6"),
                                mathContext
                        );
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }
                    convertFrom("kmh");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        feetPerSecondField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else {
                    if (!feetPerSecondField.hasFocus()) return;
                    try {
                        // Dividing by the same factor convertFrom multiplies by gives a round trip
                        // that is exact up to mathContext rounding.
                        value = new BigDecimal(s.toString()).divide(
                                new BigDecimal("3.28084"),
                                mathContext
                        );
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }
                    convertFrom("fts");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        milesPerHourField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else {
                    if (!milesPerHourField.hasFocus()) return;
                    try {
                        value = new BigDecimal(s.toString()).divide(
                                new BigDecimal("2.236936"),
                                mathContext
                        );
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }
                    convertFrom("mih");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        speedOfLightField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearFields();
                } else {
                    if (!speedOfLightField.hasFocus()) return;
                    try {
                        // A fraction of c times the speed of light gives m/s; for example 0.5
                        // gives 149896229.0.
                        value = new BigDecimal(s.toString()).multiply(
                                new BigDecimal("299792458"),
                                mathContext
                        );
                    } catch (NumberFormatException e) {
                        value = BigDecimal.ZERO;
                    }
                    convertFrom("c");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu m, MenuInflater i) {
        // Adds the main menu, which holds the clearText item, to the host's options menu.
        i.inflate(R.menu.menu_main, m);
        super.onCreateOptionsMenu(m, i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the clear item is handled here; any other item is passed on to the superclass.
        if (item.getItemId() == R.id.clearText) {
            clearFields();
        }
        return super.onOptionsItemSelected(item);
    }
}
