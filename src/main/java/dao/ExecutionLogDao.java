/*
 * Declares the storage of round execution log entries: insert one or many, read one execution's
 * entries, delete them.
 */
package dao;

import app.rounds.ExecutionLogEntry;

import java.util.List;

/**
 * The stored logs of round executions.
 */
public interface ExecutionLogDao {
    void insert(ExecutionLogEntry entry);

    void insertAll(ExecutionLogEntry... entries);

    List<ExecutionLogEntry> getByExecutionId(String executionId);

    void deleteByExecutionId(String executionId);
}
