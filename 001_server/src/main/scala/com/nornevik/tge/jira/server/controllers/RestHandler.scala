package com.nornevik.tge.jira.server.controllers

import javax.ws.rs.core.{MediaType, Response}
import com.nornevik.tge.jira.server.I18n
import net.fenviren.ducket.common.error._
import play.api.libs.json.{JsError, JsResult, JsSuccess, Json, Reads, Writes}

import scala.util.Try

trait RestHandler {

  /**
    * Perform JSON action
    * @param jsonString JSON string
    * @param block function with input JSON object returns response
    * @param r implicit Reads
    * @tparam J data transfer type
    * @return response
    */
  def jsonAction[J](jsonString:String)(block: J => Response)
                   (implicit r: Reads[J]): Response = {
    val result = Try(Json.parse(jsonString)).fold[JsResult[J]](error => JsError(error.getMessage), _.validate[J])
    result match {
      case s: JsSuccess[J] =>
        block(s.get)
      case e: JsError =>
        Response.status(Response.Status.BAD_REQUEST)
          .entity(I18n.convertError(JsonParsingFailure.from(e.errors).description:_*)).build()
    }
  }

  /**
    * Creating of REST JSON response based on [[DucketAction]]
    * @param status status of the response when result in successful
    * @param supplier supplier of [[DucketAction]] that should be dispatched into response
    * @param onSuccess block of code will be executed before return response, default: no nothing
    * @param tjs implicit [[Writes]]
    * @tparam R result type of data
    * @return response
    */
  def jsonResponse[R](status: Response.Status)(supplier: DucketAction[R], onSuccess: => Unit = ())
                     (implicit tjs: Writes[R]): Response = {

    def onValue(entity: R) = buildJson(status, tjs.writes(entity).toString())

    handler(supplier, onSuccess, onValue)
  }

  /**
    * Creating of REST HTML response based on [[DucketAction]]
    * @param status status of the response when result in successful
    * @param supplier supplier of [[DucketAction]] that should be dispatched into response
    * @param onSuccess block of code will be executed before return response, default: no nothing
    * @tparam R result type of data
    * @return response
    */
  def htmlResponse[R](status: Response.Status)(supplier: DucketAction[R], onSuccess: => Unit = ()): Response = {

    def onValue(entity: R) = buildHtml(status, entity.toString)

    handler(supplier, onSuccess, onValue)
  }

  /**
    * Creating of empty REST JSON response based on [[DucketAction]]
    * @param status status of the response when result in successful
    * @param supplier supplier of [[DucketAction]] that should be dispatched into response
    * @param onSuccess block of code will be executed before return response, default: no nothing
    * @tparam R result type of data
    * @return response
    */
  def emptyResponse[R](status: Response.Status)(supplier: DucketAction[R], onSuccess: => Unit = ()): Response = {

    def onValue(entity: R) = buildJson(status, "")

    handler(supplier, onSuccess, onValue)
  }

  private def handler[R](supplier: DucketAction[R], onSuccess: => Unit = (),
                responseAction: R => Response): Response = supplier match {
    case Right(entity) =>
      onSuccess
      responseAction(entity)

    case Left(failure) =>
      buildJson(failureStatus(failure), I18n.convertError(failure.description:_*))
  }

  private def failureStatus(failure: DucketActionFailure): Response.Status = failure match {
    case _: DBActionFailure | _: ExternalResourceFailure => Response.Status.INTERNAL_SERVER_ERROR
    case _: ValidationFailure | _: DataImportFailure | _: JsonParsingFailure => Response.Status.BAD_REQUEST
    case _: EntityNotFound => Response.Status.NOT_FOUND
    case _: AuthenticationFailure => Response.Status.UNAUTHORIZED
  }

  private def buildJson(status: Response.Status, entity: String) =
    build(status, entity, MediaType.APPLICATION_JSON_TYPE)

  private def buildHtml(status: Response.Status, entity: String) =
    build(status, entity, MediaType.TEXT_HTML_TYPE)

  private def build(status: Response.Status, entity: String, mediaType: MediaType) =
    Response
      .status(status)
      .entity(entity)
      .`type`(mediaType)
      .build()

}
