/*
 * Shows a centered, cancelable list for picking a region. The first row is a fixed ALL entry,
 * followed by region codes taken from the session's strategy result. Each code row shows
 * EmojiUtil.toText of the code and, when the bundled country.json asset has a matching entry, its
 * English name in upper case. Choosing a row stores its index in ChatSession's position, which
 * also decides the highlighted row, and closes the dialog. The region list is cached in
 * ChatSession's recentEmoji on first use and reused after that.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bu.buboo.R;
import com.bu.buboo.bean.CountryBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import core.EmojiUtil;
import chat.ChatSession;

public class CountryPickerDialog extends Dialog {
    public List<CountryBean> countries = new ArrayList<>();
    public RecyclerView countryList;

    public CountryPickerDialog(Context context) {
        super(context);
    }

    public static List getCountries(CountryPickerDialog dialog) {
        return dialog.countries;
    }

    /**
     * Parses the country.json asset into CountryBean objects with Gson. An IOException is only
     * printed and leaves the initial empty list, so rows then show no English names.
     */
    public final void loadCountries () {
        try {
            InputStream inputStream = getContext().getResources().getAssets().open("country.json");
            String jsonString = readStreamAsString(inputStream);
            Gson gson = new Gson();
            countries = gson.fromJson(jsonString, new TypeToken<List<CountryBean>>(){}.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream line by line and appends a newline after each line, so a\nb without a
     * trailing newline comes back as a\nb\n. The finally block closes both the reader and the
     * stream; a read error is printed, and whatever was read up to then is returned.
     */
    public final String readStreamAsString(InputStream inputStream) {
        BufferedReader reader = null;
        StringBuilder content = null;

        try {
            content = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = reader.readLine()) != null) {
                content.append(line);
                content.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(R.color.transparent_background);
        }
        setCancelable(true);
        View view = View.inflate(getContext(), R.layout.layout_country_picker, null);
        this.setContentView(view);
        countryList = view.findViewById(R.id.id_countries_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countryList.setLayoutManager(layoutManager);
        // Without a strategy result or its region list, no adapter is set and country.json is not
        // read, so the list stays empty. Country names are read at bind time, which comes with
        // layout after onCreate, so loading after setAdapter is enough for the first rows.
        if (ChatSession.getInstance().strategyResult != null && ChatSession.getInstance().strategyResult.getBroadcasterWallRegions() != null) {
            countryList.setAdapter(new CountryAdapter(ChatSession.getInstance().strategyResult.getBroadcasterWallRegions()));
            loadCountries();
        }
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView iconText;
        public TextView countryNameText;
        public RelativeLayout countryItemLayout;
        public CountryViewHolder (View view) {
            super(view);
            iconText = view.findViewById(R.id.id_country_icon);
            countryNameText = view.findViewById(R.id.id_country_name);
            countryItemLayout = view.findViewById(R.id.id_country_item_layout);
        }

        public static TextView getIconText (CountryViewHolder holder) {
            return holder.iconText;
        }

        public static TextView getCountryNameText (CountryViewHolder holder) {
            return holder.countryNameText;
        }

        public static RelativeLayout getCountryItemLayout (CountryViewHolder holder) {
            return holder.countryItemLayout;
        }
    }

    public class CountryAdapter extends RecyclerView.Adapter<CountryViewHolder> {
        public List<String> locales = new ArrayList<>();
        /**
         * The cached list in recentEmoji wins: once it holds anything, the regions passed in are
         * ignored. Otherwise a non-empty region list is copied, ALL is put in front, and that same
         * list object becomes the cache; for regions US and JP the rows are ALL, US, JP. An empty
         * region list stores nothing and gives zero rows.
         */
        public CountryAdapter(List<String> locales) {
            super();
            if (ChatSession.getInstance().recentEmoji.isEmpty()) {
                if (!locales.isEmpty()) {
                    this.locales.addAll(locales);
                    this.locales.add(0, "ALL");
                    ChatSession.getInstance().recentEmoji = this.locales;
                }
            } else {
                this.locales = ChatSession.getInstance().recentEmoji;
            }
        }

        @Override
        public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CountryViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_country_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CountryViewHolder holder, int position) {

            // Both branches set a background because holders are recycled and would otherwise keep
            // the highlight of an earlier row.
            if (position == ChatSession.getInstance().position) {
                CountryViewHolder.getCountryItemLayout(holder).setBackground(getContext().getDrawable(R.drawable.selected_country));
            }else {
                CountryViewHolder.getCountryItemLayout(holder).setBackground(getContext().getDrawable(R.drawable.secondary_background));
            }

            TextView icon = CountryViewHolder.getIconText(holder);
            // Index 0 is the ALL row and gets the all_area drawable instead of an emoji. Other
            // rows clear that background and the name, so recycled holders show no stale content.
            if (position == 0) {
                icon.setText("");
                CountryViewHolder.getIconText(holder).setBackground(getContext().getDrawable(R.drawable.all_area));
                CountryViewHolder.getCountryNameText(holder).setText("ALL");
            } else {
                icon.setText(EmojiUtil.toText(locales.get(position)));
                CountryViewHolder.getIconText(holder).setBackground(null);
                CountryViewHolder.getCountryNameText(holder).setText("");
            }

            // Linear search over the parsed countries for one whose locale equals this row's code;
            // the first match wins, and with no match the name stays empty.
            if (countries != null && !countries.isEmpty() && position != 0) {
                for (int i = 0; i < countries.size(); i++) {
                    if (locales.get(position).equals(countries.get(i).getLocale())) {
                        CountryViewHolder.getCountryNameText(holder).setText(countries.get(i).getEn().toUpperCase(Locale.ROOT));
                        break;
                    }
                }
            }

            CountryViewHolder.getCountryItemLayout(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Storing the index before notifyDataSetChanged lets the rebind move the
                    // highlight to the chosen row.
                    ChatSession.getInstance().position = position;
                    notifyDataSetChanged();
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return locales.size();
        }
    }
}
