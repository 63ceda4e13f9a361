package net.brirodor.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * The class Reflector provides a way to encapsulate reflection for constructing
 * objects, getting and setting object fields, based on their java field names
 * or their java accessor method names. Accessor methods are either getters
 * without arguments that return the value, or setters that take exactly one
 * argument. Both setter and getter methods can as well be used for invoking
 * state changes in the object that have nothing to do with field access. Note
 * that access to field values has to be symbolic.
 */
public class Reflector implements Duplicatable {

  /** The logger. */
  private static final Logger logger = Logger.getLogger(Reflector.class);

  /** Parameter types used for looking up no-argument constructors and getters. */
  private static final Class[] NO_PARAM_TYPES = null;

  /** Used for invoking getters with no arguments. */
  private static final Object[] NO_ARGS = null;

  /** The type of the embedded java class. */
  private Class type;

  /** If access checks should be enforced (default) or not. */
  private boolean enforceAccessChecks;

  /** The fully qualified name of the type. */
  private String className;

  /** The class name without its package name. */
  private String pureClassName;

  /** The constructor or null. */
  private transient Constructor constructor;

  /** Cached fields by field name. */
  private transient HashMap<String, Field> fieldCache;

  /** Cached getter methods by method name. */
  private transient HashMap<String, Object> getterCache;

  /** Cached setter methods by method name, then by parameter type. */
  private transient HashMap<String, Object> setterCache;

  /**
   * Create a Reflector instance for the given java class.
   * @param type The java class object.
   * @throws ReflectorException If primitive type is submitted.
   */
  public Reflector(Class type) throws ReflectorException {
    // Primitive classes have no constructors, fields or methods to reflect on, so they are
    // rejected at the start.
    if (type.isPrimitive()) {
      throw new ReflectorException("can't reflect on primitive types: "
          + type.getName());
    }
    this.type = type;
    // Access checks are on by default; only disableAccessChecks turns them off, and nothing shown
    // here turns them back on.
    enforceAccessChecks = true;
    className = type.getName();
    pureClassName = JavaTool.getPureClassName(className);
    if (logger.isInfoEnabled()) {
      logger.info("created for class " + className);
    }
  }

  /**
   * Constructor for duplicates.
   * @param other The original to be duplicated.
   */
  public Reflector(Reflector other) {
    copyFrom(other);
  }
  
  /**
   * @see net.brirodor.util.Duplicatable#duplicate()
   */
  public synchronized Reflector duplicate() {
    // The copy constructor copies only the descriptive state, so the duplicate starts with empty
    // caches.
    return DuplicateTool.checkDuplicated(this, new Reflector(this));
  }
  
  /**
   * Access to the reflected java class.
   * @return The java type.
   */
  public final synchronized Class getType() {
    return type;
  }

  /**
   * Check if Java access checks are enforced.
   * @return If access checks are enabled.
   */
  public final synchronized boolean isEnforceAccessChecks() {
    return enforceAccessChecks;
  }

  /**
   * Disable all Java access checks, regardless of method access modifiers.
   */
  public final synchronized void disableAccessChecks() {
    enforceAccessChecks = false;
    if (logger.isInfoEnabled()) {
      logger.info("disabled access checks for class " + className);
    }
  }

  /**
   * Do reflection to invoke a (the no-parameter) constructor for the embedded 
   * class with no arguments. Requires a non-interface, non-abstract,
   * java class. The constructor to use must be accessible.
   * @return The newly created instance.
   * @throws ReflectorException If no accessible constructor exists or the
   * class could not be instantiated or the constructor threw.
   */
  public final synchronized Object createInstance() throws ReflectorException {
    Constructor ctor = getConstructor();
    if (logger.isInfoEnabled()) {
      logger.info("invoking " + JavaTool.getModifierString(ctor)
          + " constructor " + className + "." + pureClassName + "()");
    }
    try {
      // NO_ARGS is null, which reflection treats as an empty argument list, matching the
      // no-parameter constructor.
      return ctor.newInstance(NO_ARGS);
    } catch (IllegalAccessException ex) {
      throw new ReflectorException("illegal access to "
          + JavaTool.getModifierString(ctor) + " constructor " + className + "."
          + pureClassName + "()");
    } catch (InstantiationException ex) {
      throw new ReflectorException("cannot instantiate class " + className
          + " due to " + ex);
    } catch (InvocationTargetException ex) {
      // The constructor's own exception is unwrapped so the message shows the real cause.
      throw new ReflectorException("constructor threw " + ex.getTargetException());
    }
  }

  /**
   * Find out the type of the given field name. The field name denotes the name
   * of an existing field in the embedded java class. If such a field is not
   * available the method throws.
   * @param fieldName The name of the field.
   * @return The type of the field.
   * @throws ReflectorException If the field name is empty or unknown.
   */
  public final synchronized Class getFieldType(String fieldName)
      throws ReflectorException {
    // This overload takes the field name only; an empty name is rejected the same way as null.
    if (fieldName == null || fieldName.length() == 0) {
      throw new ReflectorException("no field name given");
    }
    return resolveField(fieldName, null).getType();
  }

  /**
   * Find out the type of the given field, field name or accessor method must
   * be given. If an accessor name is given, the return type of this accessor
   * is returned. Otherwise the type of the named field is returned. If the
   * named field or accessor does not exist, an exception is thrown. If neither
   * field nor method names are given, an exception is thrown.
   * @param fieldName The name of the field.
   * @param methodName The name of the accessor method.
   * @return The type of the accessed field.
   * @throws ReflectorException If the field name is empty or unknown.
   */
  public final synchronized Class getFieldType(String fieldName,
      String methodName) throws ReflectorException {
    // A method name takes precedence over a field name. The method is looked up as a getter, so a
    // getter's return type is reported.
    if (methodName != null && methodName.length() > 0) {
      return resolveMethod(methodName, null, true).getReturnType();
    } else if (fieldName != null && fieldName.length() > 0) {
      return resolveField(fieldName, null).getType();
    }
    throw new ReflectorException(
        "need at least a field name or getter method name");
  }

  /**
   * Access a particular field value of and instance of the embedded type.
   * The field name denotes the name of an existing field in the embedded java
   * class as obtained from a symbolic string. If such a field is not available
   * an exception is thrown.
   * @param obj The object.
   * @param fieldName The field name.
   * @return The value.
   * @throws ReflectorException If the field name is empty or unknown.
   */
  public final synchronized Object getFieldByName(Object obj, String fieldName)
      throws ReflectorException {
    return getField(obj, fieldName, null, null);
  }

  /**
   * Access a particular field value of and instance of the embedded type.
   * The field name denotes the name of an existing field in the embedded java
   * class as obtained from a symbolic string. If such a field is not available
   * an exception is thrown. 
   * The given type, if any, must be compatible with the field type. 
   * @param obj The object.
   * @param fieldName The field name.
   * @param type The field type or null.
   * @return The value.
   * @throws ReflectorException If the field name is empty or unknown.
   */
  public final synchronized Object getFieldByName(Object obj, String fieldName, Class type)
      throws ReflectorException {
    return getField(obj, fieldName, null, type);
  }

  /**
   * Access a particular field value of and instance of the embedded type.
   * The name denotes the method to use for accessing the field, 
   * a getter method without any arguments. 
   * The return type is taken as field type. 
   * @param obj The object.
   * @param methodName The accessor method name.
   * @return The value.
   * @throws ReflectorException If the method name exists but throws.
   */
  public final synchronized Object getFieldByMethod(Object obj, String methodName)
      throws ReflectorException {
    return getField(obj, null, methodName, null);
  }

  /**
   * Access a particular field value of and instance of the embedded type.
   * The name denotes the method to use for accessing the field, 
   * a getter method without any arguments. 
   * The return type is taken as field type. 
   * The given type, if any, must be compatible with the return type. 
   * @param obj The object.
   * @param methodName The accessor method name.
   * @param type The type of the field or null.
   * @return The value.
   * @throws ReflectorException If the method name exists but throws.
   */
  public final synchronized Object getFieldByMethod(Object obj, String methodName, Class type)
      throws ReflectorException {
    return getField(obj, null, methodName, type);
  }

  /**
   * Access a particular field value of and instance of the embedded type.
   * If a method name is given, the getter method without any arguments is
   * invoked. Otherwise the field denoted by the field name is read directly.
   * If the named field is not available and no method is given, an
   * exception is thrown. 
   * @param obj The object.
   * @param fieldName The field name.
   * @param methodName The accessor method name.
   * @return The value.
   * @throws ReflectorException If the method name exists but throws.
   */
  public final synchronized Object getField(Object obj, String fieldName,
      String methodName) throws ReflectorException {
    return getField(obj, fieldName, methodName, null);
  }

  /**
   * Access a particular field value of and instance of the embedded type.
   * If a method name is given, the getter method without any arguments is
   * invoked. Otherwise the field denoted by the field name is read directly.
   * If the named field is not available and no method is given, an
   * exception is thrown. 
   * The given type, if any, must be compatible with the field or return type. 
   * @param obj The object.
   * @param fieldName The field name.
   * @param methodName The accessor method name.
   * @param type The type of the field or null.
   * @return The value.
   * @throws ReflectorException If the method name exists but throws.
   */
  public final synchronized Object getField(Object obj, String fieldName,
      String methodName, Class type) throws ReflectorException {
    // isInstance is false for null, so a null object is rejected here with its own message.
    if (!this.type.isInstance(obj)) {
      throw new ReflectorException("not an instance of " + className + ": "
          + (obj != null ? obj.getClass().getName() : "null"));
    }
    // At least one non-empty name is required. An empty string counts the same as null.
    if ((fieldName == null || fieldName.length() == 0)
        && (methodName == null || methodName.length() == 0)) {
      throw new ReflectorException(
          "need at least a field name or getter method name");
    }

    // find field
    Field field = null;
    // A missing field is not fatal yet. It is remembered and rethrown only if no accessor method
    // is found to take its place.
    ReflectorFieldNotFoundException fieldException = null;
    if (fieldName != null && fieldName.length() > 0)
      try {
        field = resolveField(fieldName, type);
      } catch (ReflectorFieldNotFoundException ex) {
        fieldException = ex;
      }
    // When the field exists, its type replaces the requested one, so the getter's return type is
    // checked against the field's real type.
    Class fieldType = field == null ? type : field.getType();

    // find accessor method
    Method method = null;
    if (methodName != null && methodName.length() != 0)
        method = resolveMethod(methodName, fieldType, true);
    // resolveMethod throws on its own when a named method is missing, so this only rethrows the
    // field error when no method name was given.
    if (method == null && field == null && fieldException != null)
      throw fieldException;
    Object value = null;

    // invoke accessor
    boolean done = false;
    // An accessor method takes precedence over direct field access; the field is read only when no
    // method is named.
    if (method != null) {
      if (logger.isInfoEnabled()) {
        logger.info("invoking " + JavaTool.getModifierString(method)
            + " getter method " + className + "."
            + describeMethod(methodName, fieldType, true));
      }
      try {
        value = method.invoke(obj, NO_ARGS);
        done = true;
      } catch (IllegalAccessException ex) {
        throw new ReflectorException("illegal access to "
            + JavaTool.getModifierString(method) + " getter method "
            + className + "." + describeMethod(methodName, fieldType, true));
      } catch (InvocationTargetException ex) {
        throw new ReflectorException("getter method " + className + "."
            + describeMethod(methodName, fieldType, true) + " threw "
            + ex.getTargetException());
      }
    }

    // invoke field accessor
    if (!done && field != null) {
      if (logger.isInfoEnabled()) {
        logger.info("directly accessing "
            + JavaTool.getModifierString(field) + " field " + className + "."
            + fieldName);
      }
      try {
        value = field.get(obj);
        done = true;
      } catch (IllegalAccessException ex) {
        throw new ReflectorException("illegal direct access to "
            + JavaTool.getModifierString(field) + " field " + className + "."
            + fieldName);
      }
    }
    // The checks above leave either a method or a field in place, so this is only reached if that
    // invariant breaks.
    if (!done) {
      throw new IllegalStateException("could not access field '" + fieldName
          + "' or method '" + methodName + "()' of " + this.type);
    }
    return value;
  }

  /**
   * Store a particular field value of and instance of the embedded type.
   * The field name denotes the name of an existing field in the embedded java
   * class as obtained from a symbolic string. If such a field is not available
   * an exception is thrown.
   * @param obj The object.
   * @param fieldName The field name.
   * @param value The value.
   * @throws ReflectorException If the field name is empty or unknown.
   */
  public final synchronized void setFieldByName(Object obj, String fieldName,
      Object value) throws ReflectorException {
    setField(obj, fieldName, null, null, value);
  }
    
  /**
   * Store a particular field value of and instance of the embedded type.
   * The field name denotes the name of an existing field in the embedded java
   * class as obtained from a symbolic string. If such a field is not available
   * an exception is thrown.
   * The given type, if any, must be compatible with the field type.
   * @param obj The object.
   * @param fieldName The field name.
   * @param type The field type or null.
   * @param value The value.
   * @throws ReflectorException If the field name is empty or unknown.
   */
  public final synchronized void setFieldByName(Object obj, String fieldName, 
                                                Class type, Object value)
      throws ReflectorException {
    setField(obj, fieldName, null, type, value);
  }
    
  /**
   * Store a particular field value of and instance of the embedded type.
   * The name denotes the method to use for storing the field, 
   * a setter method with one argument of the field type will be invoked. 
   * In case of no method available an exception is thrown.
   * @param obj The object.
   * @param methodName The accessor method name.
   * @param value The value.
   * @throws ReflectorException If the method name exists but throws.
   */
  public final synchronized void setFieldByMethod(Object obj, String methodName, 
                                                  Object value)
      throws ReflectorException {
    setField(obj, null, methodName, null, value);
  }

  /**
   * Store a particular field value of and instance of the embedded type.
   * The name denotes the method to use for storing the field, 
   * a setter method with one argument of the field type will be invoked. 
   * In case of no method available an exception is thrown.
   * Since methods can be overloaded, the type argument is used to select the
   * method to use.
   * @param obj The object.
   * @param methodName The accessor method name.
   * @param type The field type or null.
   * @param value The value.
   * @throws ReflectorException If the method name exists but throws.
   */
  public final synchronized void setFieldByMethod(Object obj, String methodName, Class type,
                                                  Object value)
      throws ReflectorException {
    setField(obj, null, methodName, type, value);
  }

  /**
   * Store a particular field value of and instance of the embedded type.
   * If a method name is given, the setter method is invoked with the value.
   * Otherwise the field denoted by the field name is set directly.
   * If the named field is not available and no method is given, an
   * exception is thrown. 
   * @param obj The object.
   * @param fieldName The field name.
   * @param methodName The accessor method name.
   * @param value The value.
   * @throws ReflectorException If the method name exists but throws.
   */
  public final synchronized void setField(Object obj, String fieldName,
      String methodName, Object value) throws ReflectorException {
      setField(obj, fieldName, methodName, null, value);
  }

  /**
   * Store a particular field value of and instance of the embedded type.
   * If a method name is given, the setter method is invoked with the value.
   * Otherwise the field denoted by the field name is set directly.
   * If the named field is not available and no method is given, an
   * exception is thrown. 
   * Since methods can be overloaded the type argument is used
   * to select the entity to be operated on.
   * @param obj The object. Must be an instance of the embedded class.
   * @param fieldName The field name.
   * @param methodName The accessor method name.
   * @param type The field type or null.
   * @param value The value.
   * @throws ReflectorException If the method name exists but throws.
   */
  public final synchronized void setField(Object obj, String fieldName,
      String methodName, Class type, Object value) throws ReflectorException {
    if (!this.type.isInstance(obj)) {
      throw new ReflectorException("not an instance of " + className + ": "
          + (obj != null ? obj.getClass().getName() : "null"));
    }
    if ((fieldName == null || fieldName.length() == 0)
        && (methodName == null || methodName.length() == 0)) {
      throw new ReflectorException(
          "need at least a field name or setter method name");
    }

    // find field
    Class valueType = value == null ? type : value.getClass();
    Field field = null;
    ReflectorFieldNotFoundException fieldException = null;
    if (fieldName != null && fieldName.length() > 0)
      try {
        field = resolveField(fieldName, type);
      } catch (ReflectorFieldNotFoundException ex) {
        fieldException = ex;
      }
    // Priority for the setter's expected parameter type: the real field type, then the explicit
    // type, then the value's class.
    Class fieldType = field != null ? field.getType() : (type != null ? type : valueType);
    Method method = null;
    if (methodName != null && methodName.length() != 0)
        method = resolveMethod(methodName, fieldType, false);
    // The type actually checked against the value is the setter's parameter type when a setter
    // exists, otherwise the field type.
    Class paramType = method == null ? fieldType : method.getParameterTypes()[0];

    if (method == null && field == null && fieldException != null)
      throw fieldException;

    // check for method argument compatibility
    if (value != null && paramType != null && paramType != value.getClass()
        && !JavaTool.areAssignmentCompatible(paramType, value.getClass())) {
      if (method != null) {
        throw new ReflectorException("method takes incompatible type: "
            + className + "." + describeMethod(methodName, paramType, false)
            + " but given value is of type " + value.getClass().getName());
      } else {
        throw new ReflectorException("field is of incompatible type: "
            + className + "." + fieldName + ":" + paramType.getName()
            + " but given value is of type " + value.getClass().getName());
      }
    }

    // invoke accessor method
    boolean done = false;
    // A single-element array is used because a setter always takes exactly one argument.
    Object[] arguments = new Object[] { value };
    if (method != null) {
      if (logger.isInfoEnabled()) {
        logger.info("invoking " + JavaTool.getModifierString(method)
            + " setter method " + className + "."
            + describeMethod(methodName, fieldType, false));
      }
      try {
        // Reflection cannot pass null to a primitive parameter, so the type's default object is
        // passed instead. For example, setX(int) receives the default for int.
        if (value == null && paramType.isPrimitive()) {
          arguments[0] = JavaTool.getDefaultObject(paramType);
          if (logger.isInfoEnabled()) {
            logger.info("replacing null argument with primitive default object for " 
              + JavaTool.getModifierString(method) + " method " + className + "." 
              + describeMethod(methodName, paramType, false));
          }   
        }
        method.invoke(obj, arguments);
        done = true;
      } catch (IllegalAccessException ex) {
        throw new ReflectorException("illegal access to "
            + JavaTool.getModifierString(method) + " setter method "
            + className + "." + describeMethod(methodName, fieldType, false));
      } catch (InvocationTargetException ex) {
        throw new ReflectorException("setter method " + className + "."
            + describeMethod(methodName, fieldType, false) + " threw "
            + ex.getTargetException());
      }
    }

    // store to field
    if (!done && field != null) {
      if (logger.isInfoEnabled()) {
        logger.info("directly accessing "
            + JavaTool.getModifierString(field) + " field " + className + "."
            + fieldName);
      }
      try {
        Object val = value;
        // The same null rule applies to primitive fields, since Field.set cannot store null into a
        // primitive.
        if (value == null && field.getType().isPrimitive()) {
          val = JavaTool.getDefaultObject(field.getType());
          if (logger.isInfoEnabled()) {
            logger.info("replacing null value with primitive default object for " 
              + JavaTool.getModifierString(field) + " field " + className + "." + fieldName);
          }   
        }
        field.set(obj, val);
        done = true;
      } catch (IllegalAccessException ex) {
        throw new ReflectorException("illegal direct access to "
            + JavaTool.getModifierString(field) + " field " + className + "."
            + fieldName);
      }
    }
    // As in getField, only reachable if neither a method nor a field was resolved despite the
    // checks above.
    if (!done) {
      throw new IllegalStateException("could not access field '" + fieldName
          + "' or method '" + methodName + "()' of " + this.type);
    }
  }

  /**
   * The string repesentation.
   * @return The string.
   */
  @Override
  public synchronized String toString() {
    return "Reflector for: " + className + ", "
        + (enforceAccessChecks ? "enforcing" : "omitting")
        + " java access checks";
  }

  // ======================= private implementation =============================

  /**
   * If access checks are disabled for this reflector, Java access checks are
   * turned off for the given accessible object, unless it is already
   * accessible or the member is public.
   * @param member The member.
   * @param accessible The accessible.
   */
  private synchronized void makeAccessible(Member member,
      AccessibleObject accessible) {
    // Only non-public members that are not already accessible are opened, and only after
    // disableAccessChecks. With the default setting, Java access rules still apply and failures
    // surface as IllegalAccessException.
    if (!enforceAccessChecks && !accessible.isAccessible()
        && !Modifier.isPublic(member.getModifiers())) {
      if (logger.isInfoEnabled()) {
        logger.info("disabling access checks on "
            + JavaTool.getModifierString(member) + " "
            + JavaTool.getPureClassName(member.getClass()) + " " + className
            + "."
            + (member instanceof Constructor ? pureClassName : member.getName())
            + (member instanceof Field ? "" : "()"));
      }
      // The Field, Method or Constructor objects are cached and reused, so changing their
      // accessible flag is done while holding a lock on the object itself.
      synchronized (accessible) {
        accessible.setAccessible(true);
      }
    }
  }

  /**
   * Get a no-param constructor if available.
   * @return The constructor.
   * @throws ReflectorException If such a constructor does not exist or the
   * class is abstract.
   */
  private synchronized Constructor getConstructor() throws ReflectorException {
    if (constructor == null) {
      findConstructor();
    }
    // Applied on every call so that disableAccessChecks affects a constructor that was cached
    // before.
    makeAccessible(constructor, constructor);
    return constructor;
  }

  /**
   * Lookup a proper constructor.
   * @throws ReflectorException If there is no suitable constructor.
   */
  private synchronized void findConstructor() throws ReflectorException {
    // Interfaces and abstract classes are rejected before the lookup so that the error names the
    // actual reason rather than a missing constructor.
    if (constructor == null) {
      if (Modifier.isInterface(type.getModifiers())) {
        throw new ReflectorException("cannot instantiate interface "
            + className);
      }
      if (Modifier.isAbstract(type.getModifiers())) {
        throw new ReflectorException("cannot instantiate abstract class "
            + className);
      }
      if (logger.isInfoEnabled()) {
        logger.info("searching constructor " + className + "." + pureClassName
            + "()");
      }
      try {
        // A public constructor is looked up first, then a declared one of any access. Neither
        // lookup searches superclasses, because constructors are not inherited.
        try {
          constructor = type.getConstructor(NO_PARAM_TYPES);
        } catch (NoSuchMethodException e) {
          // may be private or not
          constructor = type.getDeclaredConstructor(NO_PARAM_TYPES);
        }
      } catch (NoSuchMethodException e) {
        throw new ReflectorException("constructor not found: " + className
            + "." + pureClassName);
      }
      if (logger.isInfoEnabled()) {
        logger.info("found " + JavaTool.getModifierString(constructor)
            + " constructor " + className + "." + pureClassName + "()");
      }
    }
  }

  /**
   * Find a proper accessor method using method name and cache.
   * @param name The method's name.
   * @param type The return or parameter type.
   * @param retrn If a getter is looked for.
   * @return The method.
   * @throws ReflectorException If no such method exists or its type is
   * incompatible.
   */
  private synchronized Method resolveMethod(String name, Class type,
      boolean retrn) throws ReflectorException {
    Method ret = null;
    // The getter cache is keyed by name only, since a getter takes no arguments. The setter cache
    // needs both the name and the parameter type.
    HashMap map = retrn ? getterCache : setterCache;
    if (map != null && map.containsKey(name)) {
      if (retrn) {
        ret = (Method) map.get(name);
      } else {
        HashMap subMap = (HashMap) map.get(name);
        // A null type is also a valid key; it stands for the default overload chosen when no type
        // was given.
        if (subMap.containsKey(type)) {
          ret = (Method) subMap.get(type);
        } else {
          ret = searchMethod(name, type, retrn);
        }
      }
    } else {
      ret = searchMethod(name, type, retrn);
    }
    // A requested type must be compatible with the getter's return type or the setter's parameter
    // type. A cache hit is checked the same way, so a cached method never skips this check.
    if (type != null) {
      Class returnType = retrn ? ret.getReturnType() : ret.getParameterTypes()[0];
      if (type != returnType
          && !JavaTool.areAssignmentCompatible(type, returnType)) {
        throw new ReflectorException("method "
            + (retrn ? "returns" : "takes") + " incompatible type: " + className
            + "." + describeMethod(name, returnType, retrn)
            + " but expected " + type.getName());
      }
    }
    // Runs on every resolve, not only on a cache miss, so disabling access checks later still
    // takes effect for methods that were already cached.
    makeAccessible(ret, ret);
    return ret;
  }

  /**
   * Convert method information to string.
   * @param name The method name.
   * @param type The argument type or return type.
   * @param retrn If getter.
   * @return The method description.
   */
  private synchronized String describeMethod(String name, Class type,
      boolean retrn) {
    String typeName = type == null ? "?" : type.getName();
    String signature = retrn ? "():" + typeName : "(" + typeName + ")";
    return name + signature;
  }

  /**
   * Search a proper accessor method in the class hierarchy and cache it.
   * @param name The method's name.
   * @param type The return or parameter type.
   * @param retrn If a getter is looked for.
   * @return The method.
   * @throws ReflectorException If no such method exists or a getter returns
   * void.
   */
  private synchronized Method searchMethod(String name, Class type,
      boolean retrn) throws ReflectorException {
    // Caches are created lazily because they are transient and start out null, both in a new
    // instance and in a duplicate.
    HashMap map = retrn ? getterCache : setterCache;
    if (map == null) {
      if (retrn)
        map = getterCache = new HashMap<>();
      else
        map = setterCache = new HashMap<>();
    }
    Method ret = null;
    HashMap subMap = null;
    if (retrn) {
      ret = (Method) map.get(name);
    } else {
      // Setter entries are a second map from parameter type to method, because one name can have
      // several overloads.
      subMap = (HashMap) map.get(name);
      if (subMap == null) {
        subMap = new HashMap<>();
        map.put(name, subMap);
      }
      ret = (Method) subMap.get(type);
    }
    if (ret == null) {
      // search the real method, 
      // all kinds of access models and all super classes
      if (logger.isInfoEnabled())
        logger.info("searching method " + className + "."
            + describeMethod(name, type, retrn));
      // Getters are looked up with no parameters; a setter is looked up by its single parameter
      // type, which is filled in here and may be replaced below by the primitive peer.
      Class[] paramTypes = retrn ? NO_PARAM_TYPES : new Class[1];
      if (!retrn)
        paramTypes[0] = type;
      Class found = this.type;
      if (retrn || type != null) {
        Class primitive = null;
        if (type != null)
          primitive = JavaTool.getPrimitivePeer(type);
        while (ret == null && found != null) {
          try {
            // getMethod finds public methods, including inherited ones; getDeclaredMethod also
            // finds non-public methods, but only those declared on the current class. If both
            // fail, the search moves on to the superclass.
            try {
              ret = found.getMethod(name, paramTypes);
            } catch (NoSuchMethodException ex2) {
              ret = found.getDeclaredMethod(name, paramTypes);
            }
            Class retType = ret.getReturnType();
            // A getter that returns void has no value to give back, so it is rejected even though
            // a method with that name exists.
            if (retrn && void.class == retType) {
              throw new ReflectorException("method returns nothing: " + className
                  + "." + name + "()");          
            }
          } catch (NoSuchMethodException ex) {
            found = found.getSuperclass();
          }
          // The whole hierarchy has been searched with the given type and nothing was found. The
          // search restarts from the embedded class with the primitive peer, so a boxed type such
          // as Integer can still find a setter taking int. Clearing primitive limits this to a
          // single retry.
          if (ret == null && found == null && !retrn && primitive != null) {
            // try again with primitive peer
            found = this.type;
            paramTypes[0] = primitive;
            primitive = null;
          }
        }
      } else {
        // special case setter without parameter type:
        // search all methods of all super classes
        Class current = found;
        while (current != null) {
          Method[] candidates = current.getDeclaredMethods();
          for (int ii = 0; ii < candidates.length; ii++) {
            Method candidate = candidates[ii];
            if (name.equals(candidate.getName())) {
              Class[] candidateParamTypes = candidate.getParameterTypes();
              if (candidateParamTypes.length == 1) {
                if (ret == null || !candidateParamTypes[0].isPrimitive()
                    && ret.getParameterTypes()[0].isPrimitive()) {
                  ret = candidate;
                  found = current;
                  // Records the chosen parameter type so the method is cached under it below.
                  paramTypes[0] = candidate.getParameterTypes()[0];
                }
              }
            }
          }
          current = current.getSuperclass();
        }
      }
      if (ret == null) {
        throw new ReflectorException("method not found: " + className + "."
            + describeMethod(name, type, retrn));
      }
      if (retrn) {
        map.put(name, ret);
      } else {
        // The setter is always cached under its real parameter type. The null key holds the
        // default for lookups without a type, and an object parameter is preferred there over a
        // primitive one.
        subMap.put(paramTypes[0], ret);
        if (!subMap.containsKey(null)) {
          subMap.put(null, ret);
        } else if (((Method) subMap.get(null)).getParameterTypes()[0]
            .isPrimitive()
            && !paramTypes[0].isPrimitive()) {
          // prefer an object parameter as default for lookups without type
          subMap.put(null, ret);
        }
        // When the primitive retry found the method, a request with Integer found setX(int). The
        // method is then cached under both int and Integer, so the next lookup with Integer hits
        // the cache.
        if (type != null && paramTypes[0] != type) {
          // also cache under the requested type
          subMap.put(type, ret);
        }
      }
      if (logger.isInfoEnabled()) { 
        Class argType = retrn ? ret.getReturnType(): paramTypes[0];
        logger.info("found " + (found == this.type ? "own " : "derived ") 
          +  JavaTool.getModifierString(ret) + " method " 
          + (found == this.type ? className : found.getName()) 
          + "." + describeMethod(name, argType, retrn));
        }
    }
    return ret;
  }

  /**
   * Find a proper field using field name and cache.
   * @param name The field's name.
   * @param type The field's return type or null.
   * @return The field.
   * @throws ReflectorException If the field does not exist or has an
   * incompatible type.
   */
  private synchronized Field resolveField(String name, Class type)
      throws ReflectorException {
    Field ret = null;
    // containsKey is used so a cached entry is taken as is; searchField puts only non-null fields,
    // so a hit is never null.
    if (fieldCache != null && fieldCache.containsKey(name)) {
      ret = fieldCache.get(name);
    } else {
      ret = searchField(name);
    }
    // The requested type must be assignable from the field type. A null type skips the check, for
    // example for a null value with no explicit type.
    if (type != null) {
      Class retType = ret.getType();
      if (type != retType && !JavaTool.areAssignmentCompatible(type, retType)) {
        throw new ReflectorException("field has incompatible type: "
          + className + "." + name + ":" + retType.getName() 
          + " but expected " + type.getName());
      }
    }
    makeAccessible(ret, ret);
    return ret;
  }

  /**
   * Search a field in the class hierarchy and cache it.
   * @param name The field's name.
   * @return The field.
   * @throws ReflectorException If the field does not exist.
   */
  private synchronized Field searchField(String name) throws ReflectorException {
    if (fieldCache == null)
      fieldCache = new HashMap<>();
    Field ret = fieldCache.get(name);
    if (ret == null) {
      if (logger.isInfoEnabled())
        logger.info("searching field " + className + "." + name);
      Class found = this.type;
      // Same order as for methods: public fields including inherited ones first, then fields
      // declared on the current class, then the superclass.
      while (ret == null && found != null) {
        try {
          try {
            ret = found.getField(name);
          } catch (NoSuchFieldException ex2) {
            ret = found.getDeclaredField(name);
          }
        } catch (NoSuchFieldException ex) {
          found = found.getSuperclass();
        }
      }
      if (ret == null) {
        // Throws the specific not-found subtype, so getField and setField can defer it and fall
        // back to an accessor method.
        throw new ReflectorFieldNotFoundException("field not found: " + className
            + "." + name);
      }
      fieldCache.put(name, ret);
      if (logger.isInfoEnabled()) { 
        logger.info("found " + (found == this.type ? "own " : "derived ") 
          +  JavaTool.getModifierString(ret) + " field " 
          + (found == this.type ? className : found.getName()) 
          + "." + name);
        }
    }
    return ret;
  }

  /**
   * Copy copyable state from the given original.
   * @param other The original object.
   * */
  private synchronized void copyFrom(Reflector other) {
    type = other.type;
    enforceAccessChecks = other.enforceAccessChecks;
    className = other.className;
    pureClassName = other.pureClassName;
    // do not copy runtime data
  }
}
