// Stands in for Realm (io.realm.RealmQuery): queries over the in-memory Realm stand-in.
package io.realm;

import androidx.annotation.Nullable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Conditions are joined by AND unless or() stands between them; not() negates the next condition
 * or group. A field name may be a path through links and lists ("categories.title"): the
 * condition holds if any value at the end of the path satisfies it.
 */
public class RealmQuery<E extends RealmModel> {

  private interface Condition {
    boolean test(Object object);
  }

  private enum Token {
    OR,
    NOT,
    BEGIN_GROUP,
    END_GROUP
  }

  private final Realm realm;
  private final Class<E> clazz;
  private final List<Object> tokens = new ArrayList<>();
  private final List<String> sortFields = new ArrayList<>();
  private final List<Sort> sortOrders = new ArrayList<>();

  RealmQuery(Realm realm, Class<E> clazz) {
    this.realm = realm;
    this.clazz = clazz;
  }

  public RealmQuery<E> equalTo(String fieldName, @Nullable Object value) {
    // A String value on a number field, or the reverse, just fails to match here, where Realm
    // rejects the query with an IllegalArgumentException.
    return condition(fieldName, v -> sameValue(v, value, Case.SENSITIVE));
  }

  public RealmQuery<E> equalTo(String fieldName, @Nullable String value, Case casing) {
    return condition(fieldName, v -> sameValue(v, value, casing));
  }

  public RealmQuery<E> in(String fieldName, Object[] values) {
    return condition(fieldName, v -> {
      for (Object value : values) {
        if (sameValue(v, value, Case.SENSITIVE)) return true;
      }
      return false;
    });
  }

  /** "*" matches any run of characters and "?" one character. */
  public RealmQuery<E> like(String fieldName, String pattern, Case casing) {
    StringBuilder regex = new StringBuilder();
    for (char c : pattern.toCharArray()) {
      if (c == '*') {
        regex.append(".*");
      } else if (c == '?') {
        regex.append('.');
      } else {
        regex.append(Pattern.quote(String.valueOf(c)));
      }
    }
    int flags = Pattern.DOTALL | (casing == Case.INSENSITIVE ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
    Pattern compiled = Pattern.compile(regex.toString(), flags);
    return condition(fieldName, v -> v instanceof String && compiled.matcher((String) v).matches());
  }

  /** An empty list or string. */
  public RealmQuery<E> isEmpty(String fieldName) {
    return condition(fieldName, v -> (v instanceof Collection && ((Collection<?>) v).isEmpty())
        || (v instanceof String && ((String) v).isEmpty()));
  }

  public RealmQuery<E> beginGroup() {
    tokens.add(Token.BEGIN_GROUP);
    return this;
  }

  public RealmQuery<E> endGroup() {
    tokens.add(Token.END_GROUP);
    return this;
  }

  public RealmQuery<E> or() {
    tokens.add(Token.OR);
    return this;
  }

  public RealmQuery<E> not() {
    tokens.add(Token.NOT);
    return this;
  }

  public RealmQuery<E> sort(String fieldName) {
    return sort(fieldName, Sort.ASCENDING);
  }

  /** The first sort given orders first; later ones order rows that the earlier ones tie. Nulls come first in ascending order. */
  public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
    // A path through a list is accepted here and sorts by its first value; Realm rejects sorting
    // through a to-many link with an IllegalArgumentException.
    checkPath(fieldName);
    sortFields.add(fieldName);
    sortOrders.add(sortOrder);
    return this;
  }

  public RealmResults<E> findAll() {
    realm.checkOpen();
    realm.checkQueryThread();
    Condition condition = parse();
    return new RealmResults<>(realm, () -> run(condition));
  }

  @Nullable
  public E findFirst() {
    realm.checkOpen();
    realm.checkQueryThread();
    List<E> rows = run(parse());
    return rows.isEmpty() ? null : rows.get(0);
  }

  private RealmQuery<E> condition(String fieldName, Condition valueTest) {
    checkPath(fieldName);
    tokens.add((Condition) object -> {
      for (Object value : valuesAt(object, fieldName)) {
        if (valueTest.test(value)) return true;
      }
      return false;
    });
    return this;
  }

  private List<E> run(Condition condition) {
    List<E> rows = new ArrayList<>();
    for (E object : realm.store().all(clazz)) {
      if (condition.test(object)) rows.add(object);
    }
    Comparator<E> order = null;
    for (int i = 0; i < sortFields.size(); i++) {
      String path = sortFields.get(i);
      Comparator<E> byField = (a, b) -> compare(firstValueAt(a, path), firstValueAt(b, path));
      if (sortOrders.get(i) == Sort.DESCENDING) byField = byField.reversed();
      order = order == null ? byField : order.thenComparing(byField);
    }
    if (order != null) rows.sort(order);
    return rows;
  }

  // Parsing the condition tokens: or := and (OR and)*, and := unary*, unary := NOT unary | group | condition

  private int position;

  private Condition parse() {
    position = 0;
    Condition condition = parseOr();
    if (position != tokens.size()) {
      throw new UnsupportedOperationException("Missing beginGroup() for an endGroup() in the query.");
    }
    return condition;
  }

  private Condition parseOr() {
    List<Condition> alternatives = new ArrayList<>();
    alternatives.add(parseAnd());
    while (position < tokens.size() && tokens.get(position) == Token.OR) {
      position++;
      alternatives.add(parseAnd());
    }
    if (alternatives.size() == 1) return alternatives.get(0);
    return object -> {
      for (Condition alternative : alternatives) {
        if (alternative.test(object)) return true;
      }
      return false;
    };
  }

  private Condition parseAnd() {
    List<Condition> all = new ArrayList<>();
    while (position < tokens.size() && tokens.get(position) != Token.OR
        && tokens.get(position) != Token.END_GROUP) {
      all.add(parseUnary());
    }
    return object -> {
      for (Condition condition : all) {
        if (!condition.test(object)) return false;
      }
      return true;
    };
  }

  private Condition parseUnary() {
    Object token = tokens.get(position++);
    if (token == Token.NOT) {
      if (position >= tokens.size()) throw new IllegalStateException("not() must be followed by a condition.");
      Condition negated = parseUnary();
      return object -> !negated.test(object);
    }
    if (token == Token.BEGIN_GROUP) {
      Condition group = parseOr();
      if (position >= tokens.size() || tokens.get(position) != Token.END_GROUP) {
        throw new UnsupportedOperationException("Missing endGroup() in the query.");
      }
      position++;
      return group;
    }
    if (token == Token.OR) {
      throw new IllegalStateException("or() must stand between two conditions.");
    }
    return (Condition) token;
  }

  // Field paths

  /** Fails like Realm does for a name that is not a field of the class (or of the linked class). */
  private void checkPath(String path) {
    Class<?> current = clazz;
    String[] names = path.split("\\.");
    for (int i = 0; i < names.length; i++) {
      Field field = RealmStore.field(current, names[i]);
      if (i < names.length - 1) {
        current = List.class.isAssignableFrom(field.getType())
            ? (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]
            : field.getType();
      }
    }
  }

  /** The values at the end of the path; links through lists fan out, a null link gives null. */
  private static List<Object> valuesAt(Object object, String path) {
    List<Object> current = Collections.singletonList(object);
    String[] names = path.split("\\.");
    for (int i = 0; i < names.length; i++) {
      boolean last = i == names.length - 1;
      List<Object> next = new ArrayList<>();
      for (Object each : current) {
        if (each == null) {
          next.add(null);
          continue;
        }
        Object value = RealmStore.read(RealmStore.field(each.getClass(), names[i]), each);
        if (!last && value instanceof List) {
          next.addAll((List<?>) value);
        } else {
          next.add(value);
        }
      }
      current = next;
    }
    return current;
  }

  private static Object firstValueAt(Object object, String path) {
    List<Object> values = valuesAt(object, path);
    return values.isEmpty() ? null : values.get(0);
  }

  // Values

  static boolean sameValue(@Nullable Object stored, @Nullable Object wanted, Case casing) {
    if (stored == null || wanted == null) return stored == wanted;
    if (stored instanceof Number && wanted instanceof Number) {
      if (isIntegral(stored) && isIntegral(wanted)) {
        return ((Number) stored).longValue() == ((Number) wanted).longValue();
      }
      return ((Number) stored).doubleValue() == ((Number) wanted).doubleValue();
    }
    if (casing == Case.INSENSITIVE && stored instanceof String && wanted instanceof String) {
      return ((String) stored).equalsIgnoreCase((String) wanted);
    }
    if (stored instanceof Date && wanted instanceof Date) {
      return ((Date) stored).getTime() == ((Date) wanted).getTime();
    }
    return stored.equals(wanted);
  }

  private static boolean isIntegral(Object number) {
    return number instanceof Long || number instanceof Integer || number instanceof Short || number instanceof Byte;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static int compare(@Nullable Object a, @Nullable Object b) {
    if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
    if (a instanceof Number && b instanceof Number) {
      return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    }
    return ((Comparable) a).compareTo(b);
  }

  /** A primary key value given as another number type, converted to the field's type. */
  static Object toFieldType(@Nullable Object value, Class<?> type) {
    if (!(value instanceof Number)) return value;
    Number number = (Number) value;
    if (type == int.class || type == Integer.class) return number.intValue();
    if (type == long.class || type == Long.class) return number.longValue();
    if (type == short.class || type == Short.class) return number.shortValue();
    if (type == byte.class || type == Byte.class) return number.byteValue();
    return value;
  }
}
