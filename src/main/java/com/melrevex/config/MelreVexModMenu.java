/*
 * Gives Mod Menu a factory that builds the settings screen through MelreVexConfigScreen.create,
 * with the calling screen as its parent.
 */
package com.melrevex.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class MelreVexModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return MelreVexConfigScreen::create;
    }
}
