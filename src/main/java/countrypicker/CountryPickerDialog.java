/*
 * Shows a titled, scrollable list of countries in a dialog fragment. newInstance stores the title
 * in the arguments and can set the light dialog style. onCreateView reads country.json from the
 * assets with Gson and builds one row per country, showing its flag emoji and English name. A
 * tapped row calls the listener directly, so the listener has to be set before the list is tapped.
 */
package countrypicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bu.buboo.R;
import com.bu.buboo.bean.CountryBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import core.EmojiUtil;

/**
 * A dialog listing every country of assets/country.json, with its flag; a tap tells the listener
 * the country's name and code (the list has no dial codes or flag drawables: "" and 0).
 */
public class CountryPickerDialog extends DialogFragment {
    public interface Listener {
        void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
    }

    public Listener listener;
    public RecyclerView countryList;

    public static CountryPickerDialog newInstance(String title, DialogTheme theme) {
        CountryPickerDialog dialog = new CountryPickerDialog();
        Bundle args = new Bundle();
        // The title travels in the arguments, so it survives the fragment being recreated.
        args.putString("title", title);
        dialog.setArguments(args);
        // Only LIGHT changes the style; any other theme keeps the fragment's default.
        if (theme == DialogTheme.LIGHT) {
            dialog.setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_Dialog);
        }
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads back the title that newInstance stored.
        getDialog().setTitle(getArguments().getString("title"));
        View view = inflater.inflate(R.layout.layout_country_picker, container, false);
        countryList = view.findViewById(R.id.id_countries_list);
        countryList.setLayoutManager(new LinearLayoutManager(getContext()));
        List<CountryBean> countries = new ArrayList<>();
        // try-with-resources closes the reader whether parsing succeeds or throws. If opening or
        // parsing throws, the error is only printed and the list stays empty, so the dialog shows
        // no rows.
        try (InputStreamReader reader = new InputStreamReader(getResources().getAssets().open("country.json"))) {
            countries = new Gson().fromJson(reader, new TypeToken<List<CountryBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into a final local so the anonymous adapter can capture it.
        final List<CountryBean> list = countries;
        countryList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_country_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                CountryBean country = list.get(position);
                ((TextView) holder.itemView.findViewById(R.id.id_country_icon)).setText(EmojiUtil.toText(country.getLocale()));
                ((TextView) holder.itemView.findViewById(R.id.id_country_name)).setText(country.getEn());
                // The listener field is read when the tap happens, so a listener set after the
                // rows are bound still receives it.
                holder.itemView.setOnClickListener(v -> listener.onSelectCountry(country.getEn(), country.getLocale(), "", 0));
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        });
        return view;
    }
}
