/*
 * Generic ActiveObjects data access for one entity type, fixed by the implementer's classType;
 * each call runs through aoAction, so exceptions come back as Left failures.
 */
package com.nornevik.tge.jira.server.models.general.dao

import com.atlassian.activeobjects.external.ActiveObjects
import net.fenviren.ducket.common.error.DucketAction
import net.java.ao.{Entity, Query}

trait BaseDao extends DaoActionWrapper {
  val ao: ActiveObjects
  type AOEntity <: Entity
  implicit val classType: Class[AOEntity]

  /* DAO methods */
  protected def createEmpty(): DucketAction[AOEntity] = aoAction { ao.create(classType) }

  def update(entity: AOEntity): DucketAction[AOEntity] = aoAction { entity.save(); entity }

  /**
   * A null from ao.get becomes None.
   */
  def getById(id: Integer): DucketAction[Option[AOEntity]] = aoAction { Option(ao.get(classType, id)) }

  def getAll: DucketAction[List[AOEntity]] = aoAction { ao.find(classType).toList }

  def delete(entity: AOEntity): DucketAction[Unit] = aoAction { ao.delete(entity) }

  def delete(entities: List[AOEntity]): DucketAction[Unit] =
    // List map is strict, so every entity's delete runs even after one fails; the first Left is
    // returned, and an empty list gives Right.
    entities.map(delete).find(_.isLeft).getOrElse(Right(()))

  /**
   * joinRight merges a failure from the lookup with one from the inner delete into a single
   * Either.
   */
  def delete(id: Integer): DucketAction[Unit] = aoAction {
    val entity = ao.get(classType, id)
    delete(entity)
  }.joinRight

  def deleteAll(): DucketAction[Unit] = getAll.flatMap(delete)

  def getByQuery(query: Query): DucketAction[Option[AOEntity]] = aoAction{ ao.find(classType, query).headOption }

  def getListByQuery(query: Query): DucketAction[Option[List[AOEntity]]] = aoAction{ Option(ao.find(classType, query).toList) }

  def getByQuery[T <: Entity](clazz: Class[T], query: Query): DucketAction[Option[T]] = aoAction{
    ao.find(clazz, query).headOption
  }
}
