package com.welbenix.carza.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Loads image files on a background thread and packs them into a texture atlas on another
 */
public abstract class TexturesLoader {

    private int count;
    private final ConcurrentLinkedQueue<String> filenamesQueue = new ConcurrentLinkedQueue<String>();
    private final ConcurrentLinkedQueue<FileData> filedataQueue = new ConcurrentLinkedQueue<FileData>();

    /**
     * Called on the application thread once all files have been packed into the atlas
     */
    protected abstract void loadingFinished(TextureAtlas atlas, PixmapPacker pixmapPacker);

    /**
     * A coordinator thread starts one reader thread and one packer thread, then waits until count
     * reaches 0. The result is handed to the render thread, because textures can only be created
     * there.
     */
    public TexturesLoader(final int pageWidth, final int pageHeight, final String[] filenames) {
        new Thread() {
            @Override
            public void run() {
                // Create a new PixmapPacker before starting all steps
                final PixmapPacker pixmapPacker = new PixmapPacker(pageWidth, pageHeight, Pixmap.Format.RGBA8888, 4, false);
                final TextureAtlas atlas = new TextureAtlas();

                // Number of remaining files to process
                count = filenames.length;

                // Fill the referencing queue
                Collections.addAll(filenamesQueue, filenames);

                // Start loading the files
                new Thread() {
                    @Override
                    public void run() {
                        // A single reader thread drains the name queue in order.
                        while (!filenamesQueue.isEmpty()) {
                            String filename = filenamesQueue.poll();
                            byte[] bytes;
                            try {
                                bytes = Gdx.files.internal(filename).readBytes();
                            } catch (GdxRuntimeException e) {
                                // An unreadable file is handed on empty, so the packer fails on it
                                // and counts it off like a file that is not an image
                                e.printStackTrace();
                                bytes = new byte[0];
                            }
                            // Expose the extracted bytes into the other thread and notify it
                            synchronized (filedataQueue) {
                                filedataQueue.add(new FileData(filename, bytes));
                                filedataQueue.notify();
                            }
                        }
                    }
                }.start();

                // Start the packing
                new Thread() {
                    @Override
                    public void run() {
                        // count is decreased after a file is packed or has failed, so the loop
                        // runs until every name has been handled.
                        while (count > 0) {
                            FileData fileData;
                            synchronized (filedataQueue) {
                                // Wait for files data being available
                                while (filedataQueue.isEmpty()) {
                                    try {
                                        filedataQueue.wait();
                                    } catch (Throwable t) {
                                        // Do nothing
                                    }
                                }

                                // Next fileData
                                fileData = filedataQueue.poll();
                            }

                            try {
                                // Create a Pixmap from the file bytes and append it to the PixmapPacker with the name
                                Pixmap pixmap = new Pixmap(new Gdx2DPixmap(fileData.data, 0, fileData.data.length, 0));
                                TextureData textureData = new PixmapTextureData(pixmap, null, false, false);
                                pixmapPacker.pack(fileData.filename, textureData.consumePixmap());

                                // Dispose of the "extra" Pixmap
                                pixmap.dispose();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // One less file to count
                            count--;
                        }

                        // Everything has been processed, notify
                        synchronized (TexturesLoader.this) {
                            TexturesLoader.this.notify();
                        }
                    }
                }.start();

                synchronized (TexturesLoader.this) {
                    // Wait for loading to finish
                    while (count > 0) {
                        try {
                            TexturesLoader.this.wait();
                        } catch (Throwable t) {
                            // Do nothing
                        }
                    }
                }

                // The atlas and the callback run on the application thread, where GL calls are
                // allowed. The packer is disposed only after loadingFinished has received it.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Fill the texture atlas from the packed pages
                        pixmapPacker.updateTextureAtlas(atlas, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
                        loadingFinished(atlas, pixmapPacker);
                        pixmapPacker.dispose();
                    }
                });
            }
        }.start();
    }

    private static class FileData {
        String filename;
        byte[] data;

        public FileData(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }
}
