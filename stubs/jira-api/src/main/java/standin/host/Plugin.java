// Stand-in for the host (Jira Server): the plug-in loader, used by the host and by the tests alike. It
// reads the plug-in's atlassian-plugin.xml, builds the plug-in's Spring context (the host's services
// as beans, then a component scan of the package named by the plug-in key) and makes each module the
// descriptor declares.
package standin.host;

import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.searchers.TextSearcher;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;
import net.java.ao.Entity;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.servlet.Filter;
import javax.ws.rs.Path;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.*;

public class Plugin {
    public final String key;
    public final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    /** The REST modules' resources, by path and version, such as "/ducket/1.0". */
    public final Map<String, List<Object>> restResources = new LinkedHashMap<>();
    public final Map<String, CustomFieldType<?, ?>> customFieldTypes = new LinkedHashMap<>();
    /** The velocity resources of each custom field type, by resource name ("view", "edit"). */
    public final Map<String, Map<String, String>> customFieldTypeViews = new HashMap<>();
    public final Map<String, TextSearcher> searchers = new LinkedHashMap<>();
    /** The web actions, by alias. */
    public final Map<String, WebAction> actions = new LinkedHashMap<>();
    /** Each servlet filter with its url-patterns. */
    public final Map<Filter, List<String>> filters = new LinkedHashMap<>();

    public static class WebAction {
        public final Class<?> actionClass;
        public final Map<String, String> views = new HashMap<>();

        WebAction(Class<?> actionClass) {
            this.actionClass = actionClass;
        }
    }

    public Plugin(JiraInstance jira) throws Exception {
        ClassLoader loader = Plugin.class.getClassLoader();
        Element root;
        try (InputStream in = loader.getResourceAsStream("atlassian-plugin.xml")) {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        key = root.getAttribute("key");
        for (Element resource : children(root, "resource")) {
            Properties texts = new Properties();
            // Every top-level resource is loaded here as a properties bundle, whatever its type
            // attribute; Jira reads only resources of type i18n as message texts.
            try (InputStream in = loader.getResourceAsStream(resource.getAttribute("location").replace('.', '/') + ".properties")) {
                texts.load(in);
            }
            jira.i18nHelper.addTexts(texts);
        }
        for (Element ao : children(root, "ao")) {
            List<Class<? extends Entity>> entities = new ArrayList<>();
            for (Element entity : children(ao, "entity")) entities.add(Class.forName(entity.getTextContent().trim()).asSubclass(Entity.class));
            jira.activeObjects.migrate(entities.toArray(new Class[0]));
        }
        for (Object service : jira.services()) context.getBeanFactory().registerSingleton(service.getClass().getName(), service);
        context.scan(key);
        context.refresh();

        for (Element rest : children(root, "rest")) {
            ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
            // Only classes annotated with @Path are taken; the REST module in Jira also picks up
            // @Provider classes from the listed packages.
            scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class));
            List<Object> resources = new ArrayList<>();
            for (Element pkg : children(rest, "package")) {
                for (var candidate : scanner.findCandidateComponents(pkg.getTextContent().trim())) {
                    resources.add(make(Class.forName(candidate.getBeanClassName())));
                }
            }
            restResources.put(rest.getAttribute("path") + "/" + rest.getAttribute("version"), resources);
        }
        for (Element module : children(root, "customfield-type")) {
            String completeKey = key + ":" + module.getAttribute("key");
            CustomFieldType<?, ?> type = (CustomFieldType<?, ?>) make(Class.forName(module.getAttribute("class")));
            type.init(completeKey, module.getAttribute("name"));
            customFieldTypes.put(completeKey, type);
            Map<String, String> views = new HashMap<>();
            for (Element resource : children(module, "resource")) views.put(resource.getAttribute("name"), resource.getAttribute("location"));
            customFieldTypeViews.put(completeKey, views);
        }
        for (Element module : children(root, "customfield-searcher")) {
            Set<String> validTypes = new HashSet<>();
            for (Element valid : children(module, "valid-customfield-type")) validTypes.add(valid.getAttribute("package") + ":" + valid.getAttribute("key"));
            TextSearcher searcher = (TextSearcher) make(Class.forName(module.getAttribute("class")));
            searcher.init(new CustomFieldSearcherModuleDescriptor(key + ":" + module.getAttribute("key"), validTypes));
            searchers.put(key + ":" + module.getAttribute("key"), searcher);
        }
        for (Element webwork : children(root, "webwork1")) {
            for (Element actionsElement : children(webwork, "actions")) {
                for (Element action : children(actionsElement, "action")) {
                    WebAction webAction = new WebAction(Class.forName(action.getAttribute("name")));
                    for (Element view : children(action, "view")) webAction.views.put(view.getAttribute("name"), view.getTextContent().trim());
                    actions.put(action.getAttribute("alias"), webAction);
                }
            }
        }
        for (Element module : children(root, "servlet-filter")) {
            Filter filter = (Filter) make(Class.forName(module.getAttribute("class")));
            // The filter gets a null FilterConfig here, whereas Jira passes one carrying the
            // module's init-params.
            filter.init(null);
            List<String> patterns = new ArrayList<>();
            for (Element pattern : children(module, "url-pattern")) patterns.add(pattern.getTextContent().trim());
            filters.put(filter, patterns);
        }
    }

    /** The plug-in's component of that class, or a new instance autowired from the plug-in's context. */
    public Object make(Class<?> type) {
        return context.getBeanNamesForType(type).length > 0 ? context.getBean(type)
                : context.getAutowireCapableBeanFactory().createBean(type);
    }

    /** The searcher that is valid for the custom field type with that complete key. */
    public TextSearcher searcherFor(String typeKey) {
        return searchers.values().stream().filter(s -> s.getDescriptor().getValidCustomFieldKeys().contains(typeKey))
                .findFirst().orElse(null);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && ((Element) nodes.item(i)).getTagName().equals(name)) found.add((Element) nodes.item(i));
        }
        return found;
    }
}
