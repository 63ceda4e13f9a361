package net.brirodor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Implements some utilities for serializing and deserializing object trees.
 */
public final class SerializeTool {

  /**
   * Utility class - do not use this constructor!
   */
  private SerializeTool() {
    // Utility class - don't instantiate.
  }

  /**
   * Copies serializable objects to a new instance, using Java's serialization
   * functions.
   *
   * @param object         (readonly) The object to duplicate.
   * @param <T>            The type of the object to clone.
   * @return The cloned instance.
   * @throws java.io.IOException if a clone buffer could not be set up.
   */
  public static <T extends Serializable> T copy(final T object) throws IOException {
    try {
      final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      final ObjectOutputStream serializer = new ObjectOutputStream(buffer);
      serializer.writeObject(object);
      // The stream is closed before toByteArray so buffered object data is flushed into the byte
      // buffer.
      serializer.close();
      final byte[] byteArray = buffer.toByteArray();
      final ByteArrayInputStream deserializeBuffer = new ByteArrayInputStream(byteArray);
      //noinspection unchecked
      return (T)new ObjectInputStream(deserializeBuffer).readObject();
    } catch(ClassNotFoundException e) {
      // ClassNotFoundException is wrapped so callers only handle IOException; the class was just
      // serialized from a live instance.
      throw new NestedIOException("this should not happen here: " + e, e);
    }
  }
}
