/*
 * Builds the link page: a text field and a button that, when tapped, sends whatever the field
 * holds to MainActivity's video dialog under the title "URL".
 */
package com.sellelia.Acivitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sellelia.R;

/**
 * Page 1: a pasted video link goes to the video dialog.
 */
public class Fragment_Link extends Fragment {

    private static final String md_ARG_POSITION = "position";

    /**
     * Stores the pager position in the arguments bundle, which the framework keeps when the
     * fragment is re-created.
     */
    public static Fragment_Link newInstance(int position) {
        Fragment_Link md_fg_link = new Fragment_Link();
        Bundle args_fg_link = new Bundle();
        args_fg_link.putInt(md_ARG_POSITION, position);
        md_fg_link.setArguments(args_fg_link);
        return md_fg_link;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view_fg_link = inflater.inflate(R.layout.fragment_link, container, false);
        EditText md_link = view_fg_link.findViewById(R.id.et_link);
        // The text is read when the button is tapped, not when the view is built, so a link pasted
        // later is the one sent.
        view_fg_link.findViewById(R.id.btn_link).setOnClickListener(v ->
                MainActivity.DownloadWindow(md_link.getText().toString(), "URL"));
        return view_fg_link;
    }
}
