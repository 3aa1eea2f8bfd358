package hzzc.jucai.app.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hzzc.jucai.app.R;

public class InitVCommView {
    private View view;
    public InitVCommView(View view) {
        this.view = view;
    }
    
    public static InitVCommView create(View view) {
        return new InitVCommView(view);
    }
    
    /**
     * The view must contain tv_title and img_back. A false showBack leaves the back image as the layout
     * set it rather than hiding it.
     */
    public void initView(String title, boolean showBack) {
        TextView comm_title = (TextView) view
                .findViewById(R.id.tv_title);
        ImageView comm_back = (ImageView) view
                .findViewById(R.id.img_back);
        comm_title.setText(title);
        if(showBack) {
            comm_back.setVisibility(View.VISIBLE);
        }
    }
}
