/*
 * Stores ducket configurations as ActiveObjects entities, writing each config value as a JSON
 * string through the caller's Play Writes. Creation starts from the empty entity BaseDao's
 * createEmpty supplies, sets fields, then saves. Update looks the entity up by id and leaves a
 * missing one as None without creating it.
 */
package com.nornevik.tge.jira.server.models.duckets.configuration.dao

import javax.inject.Inject

import com.atlassian.activeobjects.external.ActiveObjects
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport
import com.nornevik.tge.jira.server.models.duckets.configuration.dao.ao.DucketConfigEntity
import com.nornevik.tge.jira.server.models.general.dao.BaseDao
import net.fenviren.ducket.common.error.DucketAction
import org.springframework.stereotype.Component
import play.api.libs.json.{Json, Writes}

@Component
@ExportAsService(Array(classOf[DucketConfigDao]))
class DucketConfigDao @Inject()(@ComponentImport val ao: ActiveObjects) extends BaseDao {

  override type AOEntity = DucketConfigEntity

  implicit val classType = classOf[DucketConfigEntity]

  def create[C](config: C)(implicit w: Writes[C]): DucketAction[DucketConfigEntity] = {
    createEmpty.map { configEntity =>
      // Json.stringify gives compact text: a Writes producing {"a":1} stores exactly that string.
      configEntity.setConfiguration(Json.stringify(w.writes(config)))
      // save() must follow the setters, or the changes stay only on the in-memory entity.
      configEntity.save()
      configEntity
    }
  }

  def create[C](name: String, description: String, config: C)(implicit w: Writes[C]): DucketAction[DucketConfigEntity] = {
    createEmpty.map { configEntity =>
      configEntity.setName(name)
      configEntity.setDescription(description)
      configEntity.setConfiguration(Json.stringify(w.writes(config)))
      configEntity.save()
      configEntity
    }
  }

  /**
   * An unknown ducketId gives None and writes nothing.
   */
  def update[C](ducketId: Int, config: C)(implicit w: Writes[C]): DucketAction[Option[DucketConfigEntity]] = {
    getById(ducketId).map {
      _.map { configEntity =>
        // Only the configuration JSON is replaced; name and description keep their stored values.
        configEntity.setConfiguration(Json.stringify(w.writes(config)))
        configEntity.save()
        configEntity
      }
    }
  }

}
