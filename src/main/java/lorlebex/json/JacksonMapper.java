package lorlebex.json;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

/**
 * Jackson 转换工具（单例），解析失败时返回 null，不抛出异常
 */
public class JacksonMapper {

	private static JacksonMapper jacksonMapper;

	private ObjectMapper mapper;

	private JacksonMapper() {
		mapper = new ObjectMapper();
		// 实体类没有声明服务器返回的全部字段
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	}

	public static JacksonMapper getInstance() {
		if (jacksonMapper == null) {
			jacksonMapper = new JacksonMapper();
		}
		return jacksonMapper;
	}

	/**
	 * json 转对象
	 */
	public <T> T readValue(String json, Class<T> cla) {
		try {
			return mapper.readValue(json, cla);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * json 数组转集合，如 readValueToList(json, List.class, Line.class)
	 */
	@SuppressWarnings("rawtypes")
	public <T> List<T> readValueToList(String json, Class<? extends Collection> collectionClass, Class<T> cla) {
		try {
			return mapper.readValue(json, TypeFactory.defaultInstance().constructCollectionType(collectionClass, cla));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 取 json 中某个字段的原始 json 文本（对象为 "{...}"，数组为 "[...]"），没有该字段时返回 null
	 */
	public String readJsonStrValue(String json, String key) {
		JsonNode node = readNode(json, key);
		if (node == null) {
			return null;
		}
		return node.toString();
	}

	/**
	 * 取 json 中某个字段的文本值（字符串不带引号），没有该字段时返回 null
	 */
	public String readStringValue(String json, String key) {
		JsonNode node = readNode(json, key);
		if (node == null) {
			return null;
		}
		return node.asText();
	}

	/**
	 * 对象转 json
	 */
	public String writeValueAsString(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private JsonNode readNode(String json, String key) {
		try {
			JsonNode node = mapper.readTree(json).get(key);
			if (node == null || node.isNull()) {
				return null;
			}
			return node;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

}
