package dao;

import es.zaltaren.rounds.db.model.RoundExecutionCall;

import java.util.List;

/**
 * The round execution ends waiting to be sent to the dashboard.
 */
public interface RoundExecutionCallDao {
    void insert(RoundExecutionCall call);

    void update(RoundExecutionCall call);

    List<RoundExecutionCall> getAll();

    void deleteByExecutionId(String executionId);
}
