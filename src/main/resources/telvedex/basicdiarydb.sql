create table DIARIOGIORNALIERO (
   CHIAVE integer not null,
   DATA date,
   CATEGORIA varchar(100),
   TITOLO varchar(255),
   TESTO clob,
   primary key(CHIAVE) );
create table ATTRIBUTI (
   CHIAVEPADRE integer not null,
   ATTRIBUTO varchar(100) not null,
   TIPO integer not null,
   VALORE varchar(256) default null,
   primary key(CHIAVEPADRE, ATTRIBUTO) );
create table ALLEGATI (
   CHIAVEPADRE integer not null,
   NOMEFILE varchar(1024) not null,
   DESCRIZIONE varchar(1024),
   ALLEGATO blob );
create table COLLEGAMENTI (
   CHIAVEUNO integer not null,
   CHIAVEDUE integer not null );
CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.user.app', '');
CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.authentication.provider', 'BUILTIN');
CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.connection.requireAuthentication', 'true')
