package com.nornevik.tge.jira.server

import java.lang.reflect.Proxy
import java.net.InetSocketAddress

import com.atlassian.jira.issue.fields.CustomField
import com.sun.net.httpserver.HttpServer
import javax.servlet.http.HttpServletRequest
import javax.ws.rs.core.Response
import standin.host.{JiraInstance, Plugin}

import scala.collection.JavaConverters._
import scala.reflect.ClassTag

/**
 * One seeded host instance with the plug-in loaded by the host's loader, shared by the tests.
 */
object TestHost {
  lazy val jira: JiraInstance = new JiraInstance("http://localhost:2990/jira", "jdbc:h2:mem:ducket-test;DB_CLOSE_DELAY=-1")
  lazy val plugin: Plugin = {
    val loaded = new Plugin(jira)
    jira.seed(loaded)
    loaded
  }

  def resource[R: ClassTag]: R =
    plugin.restResources.asScala.values.flatMap(_.asScala).collectFirst { case r: R => r }.get

  /** A new grid field, made through the host's CustomFieldManager as the host does. */
  def newGridField(name: String): CustomField = {
    val gridType = plugin.customFieldTypes.keySet.asScala.head
    jira.customFieldManager.createCustomField(name, "", plugin.customFieldTypes.get(gridType), plugin.searcherFor(gridType),
      java.util.List.of(), java.util.List.of())
  }
  def contextOf(field: CustomField): Long = field.getConfigurationSchemes.get(0).getOneAndOnlyConfig.getId

  def gridField = jira.customFieldManager.getCustomFieldObjects.asScala.find(_.getFieldName == "Grid").get
  def gridContextId: Long = contextOf(gridField)
  def issue(key: String) = jira.issueService.getIssue(null, key).getIssue

  /** An HTTP request for that URI with those parameters. */
  def request(uri: String, params: Map[String, String] = Map()): HttpServletRequest =
    Proxy.newProxyInstance(getClass.getClassLoader, Array(classOf[HttpServletRequest]), (_, method, args) => method.getName match {
      case "getRequestURI" => uri
      case "getParameter" => params.get(args(0).toString).orNull
      case _ => null
    }).asInstanceOf[HttpServletRequest]

  /** Runs the body during a service-desk portal request, through the plug-in's servlet filter. */
  def inPortal[T](body: => T): T = {
    var result: Option[T] = None
    plugin.filters.keySet.asScala.head.doFilter(request("/jira/servicedesk/customer/portal/1/DEMO-1"), null, (_, _) => result = Some(body))
    result.get
  }

  def signIn(username: String): Unit = jira.authenticationContext.setLoggedInUser(jira.userSearchService.getUserByName(username))

  def body(response: Response): String = String.valueOf(response.getEntity)

  /** A JSON file server on 127.0.0.1: GET /<name> answers that file's text. */
  lazy val files: collection.mutable.Map[String, String] = {
    val served = collection.concurrent.TrieMap[String, String]()
    val server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/", exchange => {
      val text = served.get(exchange.getRequestURI.getPath.drop(1))
      val bytes = text.getOrElse("missing").getBytes("UTF-8")
      exchange.sendResponseHeaders(if (text.isDefined) 200 else 404, bytes.length)
      exchange.getResponseBody.write(bytes)
      exchange.close()
    })
    server.start()
    fileServerUrl = s"http://127.0.0.1:${server.getAddress.getPort}/"
    served
  }
  var fileServerUrl: String = _

  def serve(name: String, json: String): String = {
    files(name) = json
    fileServerUrl + name
  }
}
