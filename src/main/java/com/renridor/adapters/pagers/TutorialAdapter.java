/*
 * A plain PagerAdapter that builds one tutorial page per list entry, filling in its image and
 * description. Each page's view is added to the container and returned as the page key.
 * isViewFromObject then matches that key by identity, and destroyItem removes the same view. The
 * page count follows the list's size.
 */
package com.renridor.adapters.pagers;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renridor.R;
import com.renridor.data.Tutorial;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class TutorialAdapter extends PagerAdapter {

    private Context context;
    private List<Tutorial> tutorialList = new ArrayList<>();

    public TutorialAdapter(Context context, List<Tutorial> tutorialList) {
        this.context = context;
        // Replaces the empty default list, so a null argument makes getCount throw.
        this.tutorialList = tutorialList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false, because addView below attaches it. Attaching twice
        // would throw.
        View layout = LayoutInflater.from(context).inflate(R.layout.item_tutorial_in_viewpager, container, false);

        SimpleDraweeView tutorial_image = (SimpleDraweeView) layout.findViewById(R.id.tutorial_image);
        tutorial_image.setImageURI(tutorialList.get(position).getImg());

        TextView tutorial_text = (TextView) layout.findViewById(R.id.tutorial_text);
        tutorial_text.setText(tutorialList.get(position).getDescription());

        container.addView(layout);
        return layout;
    }

    @Override
    public int getCount() {
        return  tutorialList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Correct only because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
