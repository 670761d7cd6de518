/*
 * Fetches a REST data source over HTTP and turns the response body into result content. receiver
 * wraps the request in Try, so a thrown connection error becomes a Failure. A Failure or a
 * non-success status both become an ExternalResourceFailure.
 */
package net.fenviren.ducket.datasource.receiver.rest

import net.fenviren.ducket.common.error._
import net.fenviren.ducket.datasource.RestDataSource
import net.fenviren.ducket.datasource.receiver.{DataSourceExecutor, ResultContent}
import scalaj.http.{Http, HttpResponse}

import scala.util.{Failure, Success, Try}

trait RestDataSourceExecutor[D <: RestDataSource] extends DataSourceExecutor[D] {

  def receiveData(dataSource: D): DucketAction[ResultContent] = {
    receiver(dataSource) match {
      case Success(response) =>
        // A successful body is parsed using the source's optional path to select values.
        if (response.isSuccess) RestDataSourceResultParser.parse(response.body, dataSource.path)
        else Left(ExternalResourceFailure(ErrorPlaceholder("datasource.execute.failed", response.statusLine)))
      case Failure(error) => Left(ExternalResourceFailure(ErrorPlaceholder("datasource.execute.failed", error)))
    }
  }

  private def receiver(dataSource: D): Try[HttpResponse[String]] =
    Try(
      Http(dataSource.url)
        .headers(RestDataSource.extractHeaders(dataSource.headers))
        .asString
    )
}
