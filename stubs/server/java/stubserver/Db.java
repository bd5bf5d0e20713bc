package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The stand-in server's in-memory tables. Every data/*.json file is an object of
 * table name -> array of row objects; files are read in name order and rows of the same table
 * are appended. Values are compared as text, so 1001 and "1001" match.
 */
public class Db {

	private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

	public static Db load(Path dir) throws IOException {
		Db db = new Db();
		if (!Files.isDirectory(dir))
			return db;
		List<Path> files;
		try (Stream<Path> s = Files.list(dir)) {
			files = s.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList());
		}
		for (Path file : files) {
			JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> table : all.entrySet())
				for (JsonElement row : table.getValue().getAsJsonArray())
					db.table(table.getKey()).add(row.getAsJsonObject());
		}
		return db;
	}

	/** The rows of a table, created empty when absent; the list is live. */
	public synchronized List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first row whose field equals value, or null. */
	public synchronized JsonObject find(String table, String field, Object value) {
		for (JsonObject row : table(table))
			if (same(row.get(field), value))
				return row;
		return null;
	}

	/** The rows whose fields equal the given values: filter("orders", "FUID", 1001, "FState", 0). */
	public synchronized List<JsonObject> filter(String table, Object... fieldValues) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject row : table(table)) {
			boolean all = true;
			for (int i = 0; i + 1 < fieldValues.length && all; i += 2)
				all = same(row.get((String) fieldValues[i]), fieldValues[i + 1]);
			if (all)
				found.add(row);
		}
		return found;
	}

	/**
	 * Adds the row. When it lacks idField, gives it the next number after the table's largest
	 * numeric id, or a UUID when the table's ids are not numbers.
	 */
	public synchronized JsonObject insert(String table, String idField, JsonObject row) {
		List<JsonObject> rows = table(table);
		if (idField != null && !row.has(idField)) {
			long max = 0;
			boolean numeric = true;
			for (JsonObject r : rows) {
				JsonElement id = r.get(idField);
				if (id == null || id.isJsonNull())
					continue;
				try {
					max = Math.max(max, Long.parseLong(id.getAsString()));
				} catch (NumberFormatException e) {
					numeric = false;
				}
			}
			if (numeric)
				row.addProperty(idField, max + 1);
			else
				row.addProperty(idField, UUID.randomUUID().toString());
		}
		rows.add(row);
		return row;
	}

	/** Copies every member of changes into the row and returns the row. */
	public synchronized JsonObject update(JsonObject row, JsonObject changes) {
		for (Map.Entry<String, JsonElement> e : changes.entrySet())
			row.add(e.getKey(), e.getValue());
		return row;
	}

	/** Removes the rows whose field equals value; returns how many went. */
	public synchronized int delete(String table, String field, Object value) {
		List<JsonObject> rows = table(table);
		int before = rows.size();
		rows.removeIf(row -> same(row.get(field), value));
		return before - rows.size();
	}

	static boolean same(JsonElement element, Object value) {
		if (element == null || element.isJsonNull())
			return value == null;
		if (value == null)
			return false;
		String text = value instanceof JsonElement && ((JsonElement) value).isJsonPrimitive()
				? ((JsonElement) value).getAsString() : String.valueOf(value);
		return element.isJsonPrimitive() ? element.getAsString().equals(text) : element.toString().equals(text);
	}
}
