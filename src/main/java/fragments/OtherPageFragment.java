/*
 * Shows the same page as FirstPageFragment, fed by the night quotes array.
 */
package fragments;

import com.blogspot.velrelin.morningquotes.R;

/**
 * The Good Night page: the first page's list of another string array.
 */
public class OtherPageFragment extends FirstPageFragment {

    @Override
    int quotesArray() {
        return R.array.night_quotes;
    }
}
