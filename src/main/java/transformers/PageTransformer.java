/*
 * Applies a list of per-view effects to every page the ViewPager reports, so several parts of one
 * page can move and fade at different rates.
 */
package transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves and fades chosen views of a page as it scrolls: each effect shifts its view by
 * translationFactor of the page width per page of offset and fades it by alphaFactor.
 */
public class PageTransformer implements ViewPager.PageTransformer {
    private final List<PageTransformerEffect> effects = new ArrayList<>();

    public PageTransformer addEffect(PageTransformerEffect effect) {
        effects.add(effect);
        return this;
    }

    @Override
    public void transformPage(View page, float position) {
        for (PageTransformerEffect effect : effects) {
            View view = page.findViewById(effect.viewId);
            if (view != null) {
                // Position is the page's offset in page widths, 0 when the page is centred. With
                // width 1080, position 0.5 and translationFactor 0.5 the view moves 270 px;
                // alphaFactor 1.5 gives alpha 1 - 0.75 = 0.25, and from position 2/3 onward alpha
                // is held at 0. Views missing from a page are skipped.
                view.setTranslationX(position * page.getWidth() * effect.translationFactor);
                view.setAlpha(Math.max(0f, 1f - Math.abs(position) * effect.alphaFactor));
            }
        }
    }

    public static class PageTransformerEffect {
        final int viewId;
        final float translationFactor;
        final float alphaFactor;

        public PageTransformerEffect(int viewId, float translationFactor, float alphaFactor) {
            this.viewId = viewId;
            this.translationFactor = translationFactor;
            this.alphaFactor = alphaFactor;
        }
    }
}
