// Stand-in for the host (Jira Server): one instance's services and its in-memory model, each
// registered with ComponentAccessor as soon as the instance is made.
package standin.host;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.cache.CacheManager;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.user.search.UserSearchService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.customfields.impl.GenericTextCFType;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.searchers.TextSearcher;
import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.issue.fields.TextFieldCharacterLengthValidator;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigManager;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.util.List;

public class JiraInstance {
    public final ApplicationProperties applicationProperties = new ApplicationProperties();
    public final I18nHelper i18nHelper = new I18nHelper();
    public final JiraAuthenticationContext authenticationContext = new JiraAuthenticationContext(i18nHelper);
    public final EventPublisher eventPublisher = new EventPublisher();
    public final CacheManager cacheManager = new CacheManager();
    public final TemplateRenderer templateRenderer = new TemplateRenderer();
    public final AvatarService avatarService = new AvatarService(applicationProperties);
    public final ProjectManager projectManager = new ProjectManager();
    public final IssueService issueService = new IssueService();
    public final UserSearchService userSearchService = new UserSearchService();
    public final FieldConfigManager fieldConfigManager = new FieldConfigManager();
    public final FieldConfigSchemeManager fieldConfigSchemeManager = new FieldConfigSchemeManager();
    public final CustomFieldManager customFieldManager = new CustomFieldManager(fieldConfigManager, eventPublisher);
    public final CustomFieldValuePersister customFieldValuePersister = new CustomFieldValuePersister();
    public final GenericConfigManager genericConfigManager = new GenericConfigManager();
    public final TextFieldCharacterLengthValidator textFieldCharacterLengthValidator = new TextFieldCharacterLengthValidator();
    public final FieldVisibilityManager fieldVisibilityManager = new FieldVisibilityManager();
    public final JqlOperandResolver jqlOperandResolver = new JqlOperandResolver();
    public final CustomFieldInputHelper customFieldInputHelper = new CustomFieldInputHelper();
    public final ActiveObjects activeObjects;
    /** The host's own plain text field type. */
    public final GenericTextCFType textFieldType = new GenericTextCFType(customFieldValuePersister, genericConfigManager,
            textFieldCharacterLengthValidator, authenticationContext);

    @SuppressWarnings({"unchecked", "rawtypes"})
    public JiraInstance(String baseUrl, String jdbcUrl) {
        applicationProperties.setString("jira.baseurl", baseUrl);
        // Jira's loader calls init with the system text field's module descriptor; here the field
        // type gets its complete key and name by hand.
        textFieldType.init("com.atlassian.jira.plugin.system.customfieldtypes:textfield", "Text Field (single line)");
        activeObjects = new ActiveObjects(jdbcUrl);
        // Jira's ComponentAccessor finds components in its own container, but here each service is
        // registered under its concrete class. This must follow the activeObjects assignment,
        // since List.of in services() throws on a null element.
        for (Object service : services()) ComponentAccessor.register((Class) service.getClass(), service);
    }

    public List<Object> services() {
        return List.of(applicationProperties, i18nHelper, authenticationContext, eventPublisher, cacheManager,
                templateRenderer, avatarService, projectManager, issueService, userSearchService, fieldConfigManager,
                fieldConfigSchemeManager, customFieldManager, customFieldValuePersister, genericConfigManager,
                textFieldCharacterLengthValidator, fieldVisibilityManager, jqlOperandResolver, customFieldInputHelper,
                activeObjects);
    }

    /**
     * The small instance the host starts with: users admin and jdoe, project DEMO with issues DEMO-1 and
     * DEMO-2, a plain text field and a field of the plug-in's first custom field type with its searcher.
     */
    public void seed(Plugin plugin) {
        userSearchService.addUser(new ApplicationUser("admin", "admin", "Administrator"));
        userSearchService.addUser(new ApplicationUser("jdoe", "jdoe", "John Doe"));
        Project demo = new Project(10000L, "DEMO", "Demo project");
        projectManager.addProject(demo);
        IssueType task = new IssueType("10001", "Task", applicationProperties.getString("jira.baseurl") + "/images/icons/issuetypes/task.svg");
        // Jira creates issues through IssueService's validateCreate and create with input
        // parameters; here an issue is made from its summary, project and type alone.
        issueService.createIssue("First demo issue", demo, task);
        issueService.createIssue("Second demo issue", demo, task);
        customFieldManager.createCustomField("Notes", "A plain text field", textFieldType, null, List.of(), List.of(task));
        String gridType = plugin.customFieldTypes.keySet().iterator().next();
        customFieldManager.createCustomField("Grid", "A grid field", plugin.customFieldTypes.get(gridType),
                plugin.searcherFor(gridType), List.of(), List.of(task));
    }
}
