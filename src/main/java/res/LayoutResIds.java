package res;

import com.torleren.roaming.R;

/**
 * Layout ids of the card components, and the theme attributes that the screens read colours from.
 */
public final class LayoutResIds {
    private LayoutResIds() {}

    /**
     * Each layout field holds the generated R layout of the same name.
     */
    public static int coui_component_card_button_preference = R.layout.coui_component_card_button_preference;
    public static int coui_component_card_entrance_preference_type_large = R.layout.coui_component_card_entrance_preference_type_large;
    public static int coui_component_card_entrance_preference_type_small = R.layout.coui_component_card_entrance_preference_type_small;
    public static int coui_component_card_instruction_anim = R.layout.coui_component_card_instruction_anim;
    public static int coui_component_card_instruction_description_page = R.layout.coui_component_card_instruction_description_page;
    public static int coui_component_card_instruction_preference = R.layout.coui_component_card_instruction_preference;
    public static int coui_component_card_instruction_selector = R.layout.coui_component_card_instruction_selector;
    public static int coui_component_card_instruction_selector_page = R.layout.coui_component_card_instruction_selector_page;

    /** Theme attribute of the window background colour. */
    public static int colorBackground = android.R.attr.colorBackground;
    /** Theme attribute of the colour that list icons are tinted with. */
    public static int iconTintAttr = android.R.attr.colorAccent;
    /** Theme attribute of the navigation bar view's colour. */
    public static int colorAttr = android.R.attr.colorBackground;
}
