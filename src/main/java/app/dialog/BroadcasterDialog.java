/*
 * Shows a bottom-anchored, non-cancelable dialog with a header image, a quoted title and a
 * horizontally scrolling row of broadcasters, whose data arrives through the constructor and is
 * read by the inner adapter. onCreate sets up the window, inflates the layout and binds views, and
 * only then calls applyContent, because that method writes into the bound views. Tapping a row
 * fetches that broadcaster's status on an IO thread and returns to the main thread; if a status
 * came back, it opens AnchorDetailActivity with the id and status and dismisses. Besides that, the
 * close icon is the only way out, since back and outside taps are disabled.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bu.buboo.R;
import com.bu.buboo.activity.AnchorDetailActivity;
import com.bu.buboo.api.StatusApi;
import com.bu.buboo.bean.WallBroadcaster;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import rx.functions.Action1;
import rx.functions.Func1;

import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

public class BroadcasterDialog extends Dialog {
    public ImageView closeButton;
    public ImageView headerImage;
    public TextView titleText;
    public RecyclerView broadcasterList;

    public List<WallBroadcaster> broadcasters = new ArrayList<>();
    public String contentText;
    public String imageUrl;

    /**
     * A null list keeps the empty default, so the adapter reports zero items instead of failing on
     * size(); image and content may stay null and are checked later in applyContent.
     */
    public BroadcasterDialog(Context context, List<WallBroadcaster> list, String image, String content) {
        super(context);
        if (list != null) {
            broadcasters = list;
        }
        imageUrl = image;
        contentText = content;
    }

    public static List getBroadcasters(BroadcasterDialog dialog) {
        return dialog.broadcasters;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            // requestFeature has to run before setContentView below, because the framework rejects
            // feature requests once content has been added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.BOTTOM);
            setCancelable(false);
            window.setBackgroundDrawableResource(R.color.transparent_background);
        }
        View view = View.inflate(getContext(), R.layout.layout_modal_broadcaster,null);
        this.setContentView(view);

        closeButton = view.findViewById(R.id.id_close);
        headerImage = view.findViewById(R.id.id_header_image);
        titleText = view.findViewById(R.id.id_title_text);
        broadcasterList = view.findViewById(R.id.id_broadcasters_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        broadcasterList.setLayoutManager(layoutManager);
        // The adapter reads the outer broadcasters field on each call, so it shows whatever list
        // the constructor stored.
        broadcasterList.setAdapter(new BroadcasterAdapter());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        applyContent();
    }

    /**
     * Each part is optional: a null imageUrl leaves the header image untouched, and a null
     * contentText leaves the title as the layout defines it. For content hi, the title becomes hi
     * wrapped in double quotes, followed directly by the string resource with no separator.
     */
    public final void applyContent () {
        if (imageUrl != null) {
            Glide.with(getContext()).load(imageUrl).into(headerImage);
        }

        if (contentText != null) {
            titleText.setText("\"" + contentText + "\"" + getContext().getResources().getText(R.string.string_buboo_choose_moment));
        }
    }

    /**
     * Adapter over the outer broadcasters list; the item count and each bind read that list
     * directly.
     */
    public class BroadcasterAdapter extends RecyclerView.Adapter<BroadcasterViewHolder> {
        @Override
        public BroadcasterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BroadcasterViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_broadcaster_item, parent, false));
        }

        @Override
        public void onBindViewHolder(BroadcasterViewHolder holder, int position) {
            Glide.with(getContext()).load(broadcasters.get(position).getAvatarThumbUrl()).into(BroadcasterViewHolder.getAvatarImage(holder));
            String name = broadcasters.get(position).getBroadcasterName();
            // Names longer than six characters are cut to their first six plus "...": a
            // nine-character name abcdefghi becomes abcdef..., while a six-character name is shown
            // whole.
            if (name.length() > 6) {
                name = name.substring(0, 6) + "...";
                BroadcasterViewHolder.getNameText(holder).setText(name);
            } else {
                BroadcasterViewHolder.getNameText(holder).setText(name);
            }

            BroadcasterViewHolder.getItemLayout(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Observable.just(1) only starts the chain, and its value is ignored. The map
                    // step calls StatusApi.getStatus on an IO thread, then observeOn moves the
                    // result back to the main thread, where the activity start and dismiss below
                    // run. A null status starts nothing and leaves the dialog open.
                    Observable.just(1)
                            .subscribeOn(Schedulers.io())
                            .map(new Func1<Integer, String>() {
                                @Override
                                public String call(Integer value) {
                                    return StatusApi.getStatus(getContext(), broadcasters.get(position).getBroadcasterId());
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String status) {
                                    if (status != null) {
                                        Intent intent = new Intent(getContext(), AnchorDetailActivity.class);
                                        intent.putExtra("user_id", broadcasters.get(position).getBroadcasterId());
                                        intent.putExtra("status", status);
                                        getContext().startActivity(intent);
                                        dismiss();
                                    }
                                }
                            });
                }
            });
        }

        @Override
        public int getItemCount() {
            return broadcasters.size();
        }
    }

    /**
     * Holds the three views of one item row; the static accessors return those fields for the
     * adapter.
     */
    public class BroadcasterViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarImage;
        public TextView nameText;
        public ConstraintLayout itemLayout;

        public BroadcasterViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.id_broadcaster_item_layout);
            avatarImage = itemView.findViewById(R.id.id_broadcaster_avatar);
            nameText = itemView.findViewById(R.id.id_broadcaster_name_text);
        }

        public static TextView getNameText(BroadcasterViewHolder holder) {
            return holder.nameText;
        }

        public static ImageView getAvatarImage(BroadcasterViewHolder holder) {
            return holder.avatarImage;
        }

        public static ConstraintLayout getItemLayout (BroadcasterViewHolder holder) {
            return holder.itemLayout;
        }
    }

}
