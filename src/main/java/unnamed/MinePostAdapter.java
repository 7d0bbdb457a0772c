package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravoTo.R;
import com.bravoTo.model.MinePost;

import java.util.List;

/**
 * The rows of a PTT post list: each post's push count, title and posting date, in the order given.
 */
public class MinePostAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public final List<MinePost> posts;

    public MinePostAdapter(Context context, List<MinePost> posts) {
        this.inflater = LayoutInflater.from(context);
        this.posts = posts;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public MinePost getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.list_item_mine_post, parent, false);
        MinePost post = getItem(position);
        ((TextView) view.findViewById(R.id.mine_post_push_count)).setText(post.getPushCntDisplay());
        ((TextView) view.findViewById(R.id.mine_post_title)).setText(post.getTitle());
        ((TextView) view.findViewById(R.id.mine_post_date)).setText(post.getDate() != null ? AppUtils.formatDate(post.getDate()) : "");
        return view;
    }
}
