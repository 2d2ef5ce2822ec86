/*
 * Turns flag image URLs into client textures and answers with a placeholder texture while a load
 * is pending or after it fails. getOrLoad keeps one CachedImage per URL and marks it as loading
 * before queueing loadImage on a background executor, so later calls queue nothing more. loadImage
 * checks the content type, the declared and actual size and the pixel sides, then has the client
 * thread register the decoded image under a name made from the URL's SHA-1.
 */
package com.solratro.client;

import com.solratro.util.FlagUrlValidator;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;

public final class FlagImageManager {
  /**
   * 4 * 1024 * 1024 = 4,194,304 bytes, checked against the declared length and again against the
   * bytes actually read.
   */
  private static final int MAX_BYTES = 4 * 1024 * 1024; // 4 MB
  private static final int MAX_DIMENSION = 1024;
  /**
   * Keyed by the exact URL string, so URLs that differ only in case or a trailing slash get
   * separate entries and downloads; nothing here removes entries.
   */
  private static final Map<String, CachedImage> CACHE = new ConcurrentHashMap<>();
  private static ResourceLocation PLACEHOLDER;

  private FlagImageManager() {
  }

  public static ResourceLocation getOrLoad(String url) {
    if (!FlagUrlValidator.isAllowed(url)) {
      return getPlaceholderTexture();
    }
    CachedImage cached = CACHE.computeIfAbsent(url, u -> new CachedImage());
    if (cached.texture != null) {
      return cached.texture;
    }
    // loading is never reset, so after a failure the entry keeps a null texture and this URL gets
    // the placeholder from then on, with no retry.
    if (!cached.loading) {
      cached.loading = true;
      CompletableFuture.runAsync(() -> loadImage(url, cached), Util.m_183991_());
    }
    return getPlaceholderTexture();
  }

  private static void loadImage(String url, CachedImage cached) {
    try {
      URLConnection connection = new URL(url).openConnection();
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(5000);
      String contentType = connection.getContentType();
      // For example, image/png passes, while text/html or a missing header stops the load.
      if (contentType == null || !contentType.startsWith("image/")) {
        cached.error = "Not an image";
        ((HttpURLConnection) connection).disconnect();
        return;
      }
      int contentLength = connection.getContentLength();
      // getContentLength gives -1 when the length is unknown, which passes this test and leaves
      // the limit to readAllBytes.
      if (contentLength > MAX_BYTES) {
        cached.error = "Image too large";
        ((HttpURLConnection) connection).disconnect();
        return;
      }
      byte[] bytes = readAllBytes(connection.getInputStream());
      if (bytes.length > MAX_BYTES) {
        cached.error = "Image too large";
        return;
      }
      // The sides in the header are checked before the decode, which holds every pixel in native
      // memory.
      if (headerTooLarge(bytes)) {
        cached.error = "Image dimensions too large";
        return;
      }
      try (InputStream in = new ByteArrayInputStream(bytes)) {
        NativeImage image = NativeImage.m_85058_(in);
        if (image == null) {
          cached.error = "Invalid image";
          return;
        }
        // Rejects any side over 1024, e.g. 2048x512, for a format whose header was not read. The
        // image is closed first because it holds native memory.
        if (image.m_84982_() > MAX_DIMENSION || image.m_85084_() > MAX_DIMENSION) {
          image.close();
          cached.error = "Image dimensions too large";
          return;
        }
        // The texture is made and registered on the client thread, which renders from the same
        // texture maps.
        Minecraft.m_91087_().execute(() -> cached.texture = registerTexture(url, image));
      }
    } catch (Exception e) {
      // Any failure, such as a timeout, a bad URL or a decode error, ends here and stores its
      // message, which can be null.
      cached.error = e.getMessage();
    }
  }

  /**
   * Reads the sides from the image's header without decoding it. False when no reader knows the
   * format.
   */
  private static boolean headerTooLarge(byte[] bytes) throws Exception {
    // Only the first reader found and only image index 0 are checked; for example, 1024x1024
    // passes and 1025x10 is refused.
    try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
      Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
      if (!readers.hasNext()) {
        return false;
      }
      ImageReader reader = readers.next();
      try {
        reader.setInput(in);
        return reader.getWidth(0) > MAX_DIMENSION || reader.getHeight(0) > MAX_DIMENSION;
      } finally {
        reader.dispose();
      }
    }
  }

  private static ResourceLocation registerTexture(String url, NativeImage image) {
    TextureManager manager = Minecraft.m_91087_().m_91097_();
    // The same URL always gives the same name, solratro/flag/ followed by 40 hex digits.
    String hash = sha1(url);
    DynamicTexture texture = new DynamicTexture(image);
    return manager.m_118490_("solratro/flag/" + hash, texture);
  }

  private static byte[] readAllBytes(InputStream in) throws Exception {
    try (in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
      // The try also closes the passed stream; with 8192-byte chunks the result holds at most
      // MAX_BYTES + 8192 bytes.
      byte[] buffer = new byte[8192];
      int read;
      int total = 0;
      while ((read = in.read(buffer)) != -1) {
        total += read;
        out.write(buffer, 0, read);
        // Reading stops after the chunk that crosses the limit, so the caller sees a result over
        // MAX_BYTES and refuses it.
        if (total > MAX_BYTES) {
          break;
        }
      }
      return out.toByteArray();
    }
  }

  public static ResourceLocation getPlaceholderTexture() {
    // Made on first use and reused; the renderer also textures the pole with it.
    if (PLACEHOLDER == null) {
      NativeImage image = new NativeImage(1, 1, false);
      image.m_84988_(0, 0, FastColor.ARGB32.m_13660_(0xFF, 0xB4, 0xB4, 0xB4));
      DynamicTexture texture = new DynamicTexture(image);
      PLACEHOLDER = Minecraft.m_91087_().m_91097_().m_118490_("solratro/flag/placeholder", texture);
    }
    return PLACEHOLDER;
  }

  private static String sha1(String input) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-1");
      byte[] hash = digest.digest(input.getBytes(StandardCharsets.UTF_8));
      StringBuilder sb = new StringBuilder();
      // %02x turns each of the 20 digest bytes into two lowercase hex digits, so a negative byte
      // such as -1 becomes ff.
      for (byte b : hash) {
        sb.append(String.format("%02x", b));
      }
      return sb.toString();
    } catch (Exception e) {
      // Used only if SHA-1 is unavailable; this form is shorter, and different URLs can share it.
      return Integer.toHexString(input.hashCode());
    }
  }

  /**
   * Written from the download and client threads and read by the render thread through getOrLoad,
   * which is why the fields are volatile.
   */
  private static class CachedImage {
    private volatile ResourceLocation texture;
    private volatile boolean loading;
    private volatile String error;
  }
}
