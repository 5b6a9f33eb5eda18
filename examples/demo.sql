create table demo_s(id int, txt varchar(40));
-- a comment line
insert into demo_s values(1, 'semi; colon');
DELIMITER ;;
CREATE PROCEDURE demo_p()
BEGIN
  SELECT 1;
  SELECT 2;
END ;;
DELIMITER ;
insert into demo_s values(2, "double ; quoted");
