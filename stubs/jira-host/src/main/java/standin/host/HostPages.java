// Stand-in for the host (Jira Server): the host's pages that call the plug-in's hosted classes the way
// the host does: issue view, portal view, create and edit issue, a field's default value, configure,
// create and delete custom field, a JQL search, and the plug-in's web actions with their views.
package standin.host;

import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.CustomFieldUtils;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.TextSearcher;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigItemType;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operator.Operator;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.StringWriter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Routes a handful of host URLs by path and method to handlers that call the plug-in's custom
 * field types, searchers and web actions, and builds each page itself as plain HTML. Unmatched
 * paths get 404. A missing issue, field, configuration or type is thrown as NoSuchElementException
 * and also becomes 404. Other failures are rethrown as IOException for the servlet container to
 * report.
 */
public class HostPages extends HttpServlet {
    /**
     * Accepts exactly one clause of the form field, operator, value, with only the operators is,
     * is not, = and !=. Real JQL has a full grammar with AND, OR, NOT, parentheses, functions and
     * ORDER BY, none of which is parsed here.
     */
    private static final Pattern JQL = Pattern.compile("\\s*(\\S+)\\s+(is not|is|!=|=)\\s+\"?([^\"]*?)\"?\\s*", Pattern.CASE_INSENSITIVE);
    private final JiraInstance jira;
    private final Plugin plugin;

    public HostPages(JiraInstance jira, Plugin plugin) {
        this.jira = jira;
        this.plugin = plugin;
    }

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = req.getPathInfo() == null ? "/" : req.getPathInfo();
        boolean post = req.getMethod().equals("POST");
        try {
            if (path.startsWith("/browse/")) viewIssue(issue(path.substring(8)), false, resp);
            else if (path.matches("/servicedesk/customer/portal/[^/]+/[^/]+")) viewIssue(issue(path.substring(path.lastIndexOf('/') + 1)), true, resp);
            else if (path.equals("/secure/EditIssue.jspa") && post) editIssue(req, resp);
            else if (path.equals("/secure/EditIssue.jspa")) editScreen(issue(req.getParameter("key")), resp);
            else if (path.equals("/secure/CreateIssue.jspa") && post) createIssue(req, resp);
            else if (path.equals("/secure/admin/EditCustomFieldDefaults.jspa") && post) setDefault(req, resp);
            else if (path.equals("/secure/admin/ConfigureCustomField.jspa")) configureField(field(req.getParameter("customFieldId")), resp);
            else if (path.equals("/secure/admin/CreateCustomField.jspa") && post) createField(req, resp);
            else if (path.equals("/secure/admin/DeleteCustomField.jspa") && post) deleteField(field(req.getParameter("id")), resp);
            else if (path.equals("/rest/api/2/search")) search(req.getParameter("jql"), resp);
            else if (path.matches("/secure/[A-Za-z]+\\.jspa") && plugin.actions.containsKey(path.substring(8, path.length() - 5))) webAction(path.substring(8, path.length() - 5), req, resp);
            else send(resp, 404, "text/plain", "Not found: " + path);
        } catch (NoSuchElementException e) {
            send(resp, 404, "text/plain", e.getMessage());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private MutableIssue issue(String key) {
        MutableIssue issue = jira.issueService.getIssue(jira.authenticationContext.getLoggedInUser(), key).getIssue();
        if (issue == null) throw new NoSuchElementException("No issue " + key);
        return issue;
    }

    private CustomField field(String id) {
        CustomField field = jira.customFieldManager.getCustomFieldObject(Long.valueOf(id));
        if (field == null) throw new NoSuchElementException("No custom field " + id);
        return field;
    }

    /** Issue view: each field through its type's view template; the portal view prints the value itself. */
    private void viewIssue(MutableIssue issue, boolean portal, HttpServletResponse resp) throws IOException {
        StringBuilder page = new StringBuilder("<html><body><h1>" + issue.getKey() + ": " + escape(issue.getSummary()) + "</h1>\n");
        for (CustomField field : jira.customFieldManager.getCustomFieldObjects()) {
            Object value = field.getValue(issue);
            String view = portal ? Objects.toString(value, "") : render(field, "view", issue, value);
            page.append("<div class=\"field\" id=\"").append(field.getId()).append("\"><b>").append(escape(field.getFieldName()))
                    .append("</b>\n").append(view).append("</div>\n");
        }
        send(resp, 200, "text/html", page.append("</body></html>").toString());
    }

    /** Edit screen: each field through its type's edit template with the type's velocity parameters. */
    private void editScreen(MutableIssue issue, HttpServletResponse resp) throws IOException {
        StringBuilder page = new StringBuilder("<html><body><form method=\"post\" action=\"EditIssue.jspa\">\n"
                + "<input type=\"hidden\" name=\"key\" value=\"" + issue.getKey() + "\"/>\n");
        for (CustomField field : jira.customFieldManager.getCustomFieldObjects()) {
            page.append("<label>").append(escape(field.getFieldName())).append("</label>\n")
                    .append(render(field, "edit", issue, field.getValue(issue))).append('\n');
        }
        send(resp, 200, "text/html", page.append("<input type=\"submit\"/></form></body></html>").toString());
    }

    private void editIssue(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        MutableIssue issue = issue(req.getParameter("key"));
        saveFields(req, resp, issue, false);
    }

    private void createIssue(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Project and issue type are copied from the existing issue named by the like parameter,
        // whereas Jira's create form takes them as the pid and issuetype parameters.
        MutableIssue existing = issue(req.getParameter("like"));
        MutableIssue issue = jira.issueService.createIssue(req.getParameter("summary"), existing.getProjectObject(), existing.getIssueType());
        saveFields(req, resp, issue, true);
    }

    /** Builds each submitted field's params, validates them, then creates or updates the value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void saveFields(HttpServletRequest req, HttpServletResponse resp, MutableIssue issue, boolean create) throws IOException {
        Map<CustomField, Object> values = new LinkedHashMap<>();
        SimpleErrorCollection errors = new SimpleErrorCollection();
        for (CustomField field : jira.customFieldManager.getCustomFieldObjects()) {
            if (req.getParameter(field.getId()) == null) continue;
            CustomFieldParams params = params(req, field);
            if (!create) params.put(CustomFieldUtils.getParamKeyIssueId(), List.of(issue.getId().toString()));
            CustomFieldType type = field.getCustomFieldType();
            type.validateFromParams(params, errors, field.getRelevantConfig(issue));
            values.put(field, type.getValueFromCustomFieldParams(params));
        }
        if (errors.hasAnyErrors()) {
            send(resp, 400, "application/json", json(errors.getErrors()));
            return;
        }
        values.forEach((field, value) -> {
            CustomFieldType type = field.getCustomFieldType();
            if (create) {
                if (value != null) type.createValue(field, issue, value);
            } else type.updateValue(field, issue, value);
        });
        send(resp, 200, "text/plain", issue.getKey());
    }

    /** The field's own value under the null key and its other inputs ("<field id>:<name>") by name. */
    private CustomFieldParams params(HttpServletRequest req, CustomField field) {
        CustomFieldParams params = new CustomFieldParams();
        for (String name : Collections.list(req.getParameterNames())) {
            if (name.equals(field.getId())) params.put(null, List.of(req.getParameterValues(name)));
            else if (name.startsWith(field.getId() + ":")) params.put(name.substring(field.getId().length() + 1), List.of(req.getParameterValues(name)));
        }
        return params;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void setDefault(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        FieldConfig config = jira.fieldConfigManager.getFieldConfig(Long.valueOf(req.getParameter("fieldConfigId")));
        if (config == null) throw new NoSuchElementException("No field configuration " + req.getParameter("fieldConfigId"));
        CustomFieldType type = config.getCustomField().getCustomFieldType();
        type.setDefaultValue(config, type.getValueFromCustomFieldParams(params(req, config.getCustomField())));
        send(resp, 200, "text/plain", "Default value saved");
    }

    /** Configure page: each field configuration with the type's configuration items and their links. */
    private void configureField(CustomField field, HttpServletResponse resp) throws IOException {
        StringBuilder page = new StringBuilder("<html><body><h1>Configure " + escape(field.getFieldName()) + "</h1>\n");
        for (FieldConfigScheme scheme : field.getConfigurationSchemes()) {
            FieldConfig config = scheme.getOneAndOnlyConfig();
            page.append("<h2>").append(escape(scheme.getName())).append("</h2>\n");
            for (FieldConfigItemType item : field.getCustomFieldType().getConfigurationItemTypes()) {
                page.append("<div>").append(escape(item.getDisplayName())).append(": ").append(item.getViewHtml(config, null))
                        .append(" <a href=\"").append(jira.applicationProperties.getString("jira.baseurl")).append("/secure/admin/")
                        .append(item.getBaseEditUrl()).append("?fieldConfigId=").append(config.getId()).append("\">Edit ")
                        .append(escape(item.getDisplayName())).append("</a></div>\n");
            }
        }
        send(resp, 200, "text/html", page.append("</body></html>").toString());
    }

    private void createField(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String typeKey = req.getParameter("fieldType");
        CustomFieldType<?, ?> type = jira.textFieldType.getKey().equals(typeKey) ? jira.textFieldType : plugin.customFieldTypes.get(typeKey);
        if (type == null) throw new NoSuchElementException("No custom field type " + typeKey);
        CustomField field = jira.customFieldManager.createCustomField(req.getParameter("fieldName"), req.getParameter("description"),
                type, plugin.searcherFor(typeKey), List.of(), List.of());
        send(resp, 200, "application/json", "{\"id\":" + field.getIdAsLong() + ",\"fieldConfigId\":"
                + field.getConfigurationSchemes().get(0).getOneAndOnlyConfig().getId() + "}");
    }

    private void deleteField(CustomField field, HttpServletResponse resp) throws IOException {
        jira.customFieldManager.removeCustomField(field);
        send(resp, 200, "text/plain", "Deleted " + field.getId());
    }

    /** JQL of one clause on a custom field with a searcher: validated, then run over the issues. */
    private void search(String jql, HttpServletResponse resp) throws IOException {
        Matcher matcher = JQL.matcher(jql == null ? "" : jql);
        if (!matcher.matches()) {
            send(resp, 400, "application/json", "{\"errorMessages\":[\"Only one clause such as cf[10000] is EMPTY is understood here.\"]}");
            return;
        }
        // A name that matches no field gives 404 here through NoSuchElementException, whereas
        // Jira's search resource answers such JQL with 400 and an error message.
        CustomField field = jira.customFieldManager.getCustomFieldObjects().stream()
                .filter(f -> f.getClauseNames().getPrimaryName().equals(matcher.group(1)) || f.getFieldName().equals(matcher.group(1)))
                .findFirst().orElseThrow(() -> new NoSuchElementException("No field " + matcher.group(1)));
        TextSearcher searcher = field.getCustomFieldSearcher();
        if (searcher == null) throw new NoSuchElementException("The field " + field.getFieldName() + " has no searcher");
        String operatorText = matcher.group(2).toLowerCase(Locale.ROOT);
        Operator operator = Arrays.stream(Operator.values()).filter(o -> o.getDisplayString().equals(operatorText)).findFirst().get();
        TerminalClause clause = new TerminalClause(matcher.group(1), operator, matcher.group(3));
        searcher.init(field);
        CustomFieldSearcherClauseHandler handler = searcher.getCustomFieldSearcherClauseHandler();
        MessageSet messages = handler.getClauseValidator().validate(jira.authenticationContext.getLoggedInUser(), clause);
        if (messages.hasAnyErrors()) {
            send(resp, 400, "application/json", "{\"errorMessages\":" + json(new ArrayList<>(messages.getErrorMessages())) + "}");
            return;
        }
        // Matches are found by testing each issue's value in memory with the clause query
        // factory's matches. Jira instead turns the clause into a query run against its search
        // index.
        List<String> keys = jira.issueService.getIssues().stream()
                .filter(issue -> handler.getClauseQueryFactory().matches(field.getValue(issue), clause))
                .map(MutableIssue::getKey).collect(Collectors.toList());
        send(resp, 200, "application/json", "{\"issues\":" + json(keys) + "}");
    }

    private void webAction(String alias, HttpServletRequest req, HttpServletResponse resp) throws Exception {
        Plugin.WebAction module = plugin.actions.get(alias);
        JiraWebActionSupport action = (JiraWebActionSupport) plugin.make(module.actionClass);
        action.setHttpRequest(req);
        String result = action.execute();
        Map<String, Object> context = new HashMap<>();
        context.put("action", action);
        context.put("baseurl", jira.applicationProperties.getString("jira.baseurl"));
        send(resp, 200, "text/html", render(module.views.get(result), context));
    }

    /** A field through its type's velocity resource, with the type's velocity parameters. */
    private String render(CustomField field, String resource, MutableIssue issue, Object value) {
        String template = plugin.customFieldTypeViews.getOrDefault(field.getCustomFieldType().getKey(), Map.of()).get(resource);
        if (template == null) {
            String text = value == null ? "" : escape(value.toString());
            return resource.equals("edit") ? "<input name=\"" + field.getId() + "\" value=\"" + text + "\"/>" : text;
        }
        Map<String, Object> context = new HashMap<>(field.getCustomFieldType().getVelocityParameters(issue, field, null));
        context.put("customField", field);
        context.put("issue", issue);
        context.put("value", value);
        return render(template, context);
    }

    private String render(String template, Map<String, Object> context) {
        StringWriter writer = new StringWriter();
        jira.templateRenderer.render(template, context, writer);
        return writer.toString();
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
                    .collect(Collectors.joining(",", "{", "}"));
        }
        if (value instanceof List) return ((List<?>) value).stream().map(HostPages::json).collect(Collectors.joining(",", "[", "]"));
        return "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpServletResponse resp, int status, String type, String body) throws IOException {
        resp.setStatus(status);
        resp.setContentType(type + ";charset=UTF-8");
        resp.getWriter().write(body);
    }
}
