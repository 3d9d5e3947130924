/*
 * Wraps a FreeType generator for one font file and produces bitmap fonts from it. The constructor
 * fixes settings shared by every font, namely proportional glyphs, mipmaps, medium auto hinting
 * and linear filtering. getBitmapFont writes the size, color, glyph set and packer into that same
 * parameter object before each generation. Every call overwrites all four, so nothing carries over
 * from the previous font. dispose frees the generator, after which getBitmapFont can no longer be
 * used.
 */
package com.welbenix.carza.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Disposable;

public class FontGenerator implements Disposable {
    private final FreeTypeFontGenerator generator;
    private final FreeTypeFontGenerator.FreeTypeFontParameter parameter;

    public FontGenerator(String fileName) {
        // Creates a FreeType Generator using the font file
        generator = new FreeTypeFontGenerator(Gdx.files.internal(fileName));

        // Creates a FreeTypeFontParameter which holds the parameters
        // used to generate FreeType font
        parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.mono = false;
        parameter.genMipMaps = true;
        parameter.hinting = FreeTypeFontGenerator.Hinting.AutoMedium;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
    }

    public BitmapFont getBitmapFont(int size, Color color, PixmapPacker packer, String chars) {
        // Only the characters in chars are rendered, and the glyph pages go into the supplied
        // packer so several fonts can share pages.
        parameter.characters = chars;
        parameter.size = size; // Font size in pixels
        parameter.color = color;
        parameter.packer = packer;

        return generator.generateFont(parameter);
    }

    @Override
    public void dispose() {
        // Releases the FreeType resources; fonts already generated keep working.
        generator.dispose();
    }
}
